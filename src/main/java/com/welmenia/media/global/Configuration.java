package com.welmenia.media.global;

import com.welmenia.media.model.Configs;
import com.welmenia.media.persistence.MMKVTenantOwner;

import java.util.List;

/**
 * The backend's common settings (Configs) of the tenant in use, as last loaded and stored in
 * MMKVTenantOwner.configs; whoever loads new configs stores them there and in mConfigs.
 */
public class Configuration {
    public static final Configuration instance = new Configuration();

    /**
     * Read once, when the class loads; configs stored in MMKV later reach here only if mConfigs is
     * set as well.
     */
    public Configs mConfigs = MMKVTenantOwner.INSTANCE.getConfigs();

    public static Configuration getInstance() {
        return instance;
    }

    /** Column ids shown in grey (mourning days). */
    public List<String> getAshNodeId() {
        // Null when no configs have been stored yet.
        return mConfigs == null ? null : mConfigs.getAshNodeId();
    }

    /** Whether commenting is switched on for the whole tenant (canComment 1). */
    public boolean globalCanComment() {
        // Integer.valueOf(1).equals makes a null canComment false without unboxing.
        return mConfigs != null && Integer.valueOf(1).equals(mConfigs.getCanComment());
    }

    /** The disclaimer shown under media-group content, when one is switched on. */
    public String getDisclaimer() {
        // Null unless isDisclaimer is exactly 1; a null flag counts as off.
        return mConfigs != null && Integer.valueOf(1).equals(mConfigs.isDisclaimer()) ? mConfigs.getDisclaimerContent() : null;
    }

    public String getCopyrightNotice() {
        return mConfigs == null ? null : mConfigs.getCopyrightNotice();
    }
}
