/*
 * Defines two fixed collector endpoint groups, each pairing a string constant IP, aliased as
 * KJSC_API, with an integer data-format code: 1 for URL and 2 for URL2.
 */
package com.ralvolin.collection.kjscUtil;

public class Constants {

    public static class URL {
        public static final String IP = "https://collector.example:30443/collect-busi/data-access/post-datas";
        public static final String KJSC_API = IP;
        public static final int KJSC_DATA_FORMAT = 1;
    }

    public static class URL2 {
        public static final String IP = "http://203.0.113.10:9012/collector/data-access";
        public static final String KJSC_API = IP;
        public static final int KJSC_DATA_FORMAT = 2;
    }
}
