/*
 * Classifies a collector base URL as private when it is not in a fixed built-in list.
 */
package com.reyun.solar.engine.utils.store;

import java.util.ArrayList;
import java.util.List;

public final class DomainNameUtil {

    public static final List<String> mValidDomainNameList = new ArrayList<String>() {
        {
            add("https://api-receiver.collector.example/");
            add("https://stable.collector.example/");
            add("https://vg-api-receiver.collector.example/");
        }
    };

    // Any domain outside the built-in list counts as a private deployment.
    public static boolean isPrivateDomainName(String domainName) {
        // Matching is by exact string equality, so a URL without the trailing slash counts as
        // private.
        return !mValidDomainNameList.contains(domainName);
    }
}
