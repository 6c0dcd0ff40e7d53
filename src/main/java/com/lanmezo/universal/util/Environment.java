/*
 * Works out the deployment environment from a path or URL by searching for each constant's name as
 * a whole word, falling back to PROD. Constants are tried in declaration order and the first match
 * wins. For a Configuration, envLiveSight is searched when non-empty, else path.
 */
package com.lanmezo.universal.util;

import android.text.TextUtils;

import com.lanmezo.universal.model.Configuration;

import java.util.regex.Pattern;

public enum Environment {
    PROD("prod"),
    PPR("ppr"),
    QUALIF("qualif"),
    DEV("dev"),
    NEXT("next");

    private final String value;

    /**
     * Compiled lazily on the first find() and then reused for that constant.
     */
    private Pattern pattern;

    Environment(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    private boolean find(String path) {
        if (pattern == null) {
            // With \b word boundaries, "/ppr/" matches PPR but "/pprx/" does not.
            pattern = Pattern.compile("\\b" + value + "\\b");
        }
        return pattern.matcher(path).find();
    }

    /**
     * PROD is tried first, so a path holding both "prod" and "dev" as words gives PROD. A null or
     * empty path gives PROD too.
     */
    public static Environment with(String path) {
        if (path != null && !path.isEmpty()) {
            for (Environment environment : values()) {
                if (environment.find(path)) {
                    return environment;
                }
            }
        }
        return PROD;
    }

    public static Environment with(Configuration configuration) {
        if (configuration == null) {
            return PROD;
        }

        if (!TextUtils.isEmpty(configuration.envLiveSight())) {
            return with(configuration.envLiveSight());
        } else {
            return with(configuration.path());
        }
    }
}
