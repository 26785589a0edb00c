package com.welmenia.media.center.ui.activity

import android.os.Bundle

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.welmenia.media.center.ONCE_TAG_DEBUG
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityAboutBinding
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalConfigCreator
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.startNativeContainer
import com.welmenia.media.style.utils.Protocol
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.ResourcesCompat

import jonathanfinerty.once.Amount
import jonathanfinerty.once.Once

class AboutActivity : BaseActivity(R.layout.center_activity_about) {

    private val binding by viewBinding<CenterActivityAboutBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.center_about)

        SkinTheme.loadAboutLogo(binding.iconView)
        binding.tvName.text = AppUtils.getAppName()
        // Shows the version as name(code), for example "2.3.1(231)".
        binding.tvVersion.text = AppUtils.getAppVersionName() + "(${AppUtils.getAppVersionCode()})"
        val copyright = R.string.copyright.toText()
        binding.company.text = buildString {
            append(copyright.ifEmpty { AppUtils.getAppName() })
            append(" ")
            append(R.string.center_copyright_reserved.toText())
        }

        binding.agreementRoot.onClick {
            // A null protocol result is ignored, so the tap has no effect.
            Protocol.getProtocolUserAgreement {
                if (it != null) {
                    startNativeContainer(it.url, it.name)
                }
            }
        }
        binding.privacyPolicyRoot.onClick {
            Protocol.getProtocolPrivacyPolicy {
                if (it != null) {
                    startNativeContainer(it.url, it.name)
                }
            }
        }

        // Fetched once when the screen opens, to label the report row. The label is "--" when the
        // result is null or its name is empty.
        Protocol.getProtocolApplyReport {
            if (it != null) {
                binding.tvReport.text = it.name.ifEmpty { "--" }
            } else {
                binding.tvReport.text = "--"
            }
        }

        // The click handler is set even when the row is hidden, but a hidden row cannot be tapped.
        binding.applyReportAgreementRoot.isVisible = GlobalConfig.isShowPolitically
        binding.applyReportAgreementRoot.throttleClick {
            Protocol.getProtocolApplyReport {
                if (it != null) {
                    startNativeContainer(it.url, it.name)
                }
            }
        }

        // The drawable is loaded only when the logo is shown.
        binding.ivLogoAttribution.isVisible = if (GlobalConfig.isShowAttrLogo) {
            binding.ivLogoAttribution.setImageDrawable(ResourcesCompat.getAttrLogoDrawable())
            true
        } else {
            false
        }
        // isInvisible keeps the view's space in the layout. Text is set only when a number exists,
        // so the label prefix alone never appears.
        binding.licenseNumber.isInvisible =
            (GlobalConfigCreator.globalConfig(this).licenseNumber.isNullOrEmpty())
        if (!GlobalConfigCreator.globalConfig(this).licenseNumber.isNullOrEmpty()) {
            binding.licenseNumber.text =
                getString(R.string.center_license_number) + GlobalConfigCreator.globalConfig(this).licenseNumber
        }
        // Same rule as above: the view is hidden but keeps its space, and the prefixed text is set
        // only for a non-empty number.
        binding.programLicenseNumber.isInvisible = GlobalConfigCreator.globalConfig(this).programLicenseNumber.isNullOrEmpty()
        if (!GlobalConfigCreator.globalConfig(this).programLicenseNumber.isNullOrEmpty()) {
            binding.programLicenseNumber.text =
                getString(R.string.center_program_license_number) + GlobalConfigCreator.globalConfig(this).programLicenseNumber
        }

        // 连续点击图标 3 次进入调试页
        binding.iconRoot.setOnClickListener {
            // Each tap adds one mark. On the third, exactly(3) holds, the debug screen opens, and
            // the marks are cleared so that the next tap begins a new count of three.
            Once.markDone(ONCE_TAG_DEBUG)
            if (Once.beenDone(ONCE_TAG_DEBUG, Amount.exactly(3))) {
                ActivityUtils.startActivity(DebugActivity::class.java)
                Once.clearDone(ONCE_TAG_DEBUG)
            }
        }
    }

}
