/*
 * Holds a survey link template with its optional title and button text, and turns it into a Uri to
 * open. update() gathers caller, session, network and use-case data into the extras bundle. uri()
 * then goes through every Replacements placeholder, swaps each ${...} token for a URL-encoded
 * value read from the device, the locale or those extras, and strips any token it does not know.
 * The object, extras included, moves between components as a Parcelable. Extras-backed
 * placeholders are filled only if update() ran on this instance or on the one it was parceled
 * from.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanmezo.universal.internal.api.model.LanmeZoSession;
import com.lanmezo.universal.internal.api.reference.Reference;
import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.model.Configuration;

import java.util.Locale;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

public class Survey implements Parcelable
{
    /**
     * True only for the URL-only constructor, which leaves title and button null; false when a
     * title and button are given.
     */
    public final boolean immediate;
    public final String title;
    public final String button;
    /**
     * Template URL that may contain ${...} placeholders; null or empty makes isValid() false, and
     * null makes uri() return null.
     */
    public final String raw;
    /**
     * String values keyed by the EXTRA_ constants, written by update() or putExtra() and read back
     * by the extras-backed placeholders.
     */
    private final Bundle extras;

    public Survey(String titleIn, String buttonIn, String url)
    {
        immediate = false;
        title = titleIn;
        button = buttonIn;
        raw = url;
        extras = new Bundle();
    }

    public Survey(String url)
    {
        immediate = true;
        title = null;
        button = null;
        raw = url;
        extras = new Bundle();
    }

    /**
     * Only checks that a template is present; an empty string counts as invalid here, yet uri()
     * still parses it instead of returning null.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(raw);
    }

    /**
     * Overwrites any earlier value under the same key; a null value is stored and later
     * substitutes as an empty string.
     */
    public void putExtra(String key, String value)
    {
        extras.putString(key, value);
    }

    public String getExtra(String key)
    {
        return extras.getString(key);
    }

    /**
     * Builds the link without changing raw, so it can be called again after update() to pick up
     * newer extras.
     */
    public Uri uri(Context context)
    {
        if (raw == null)
        {
            return null;
        }

        String url = raw;
        for (Replacements it : Replacements.values())
        {
            // Values are URL-encoded, so a value containing $ or braces is escaped and cannot form
            // a new placeholder; a null value becomes empty through notNull. For example
            // ?os=${os_type} becomes ?os=android.
            url = url.replace(it.target, notNull(Uri.encode(it.value(context, this))));
        }
        // Removes each placeholder that no Replacements entry matched; the non-greedy match cuts
        // each token separately, so ?a=${x}&b=${y} becomes ?a=&b= rather than losing the text
        // between them.
        return Uri.parse(url.replaceAll("\\$\\{.*?\\}", ""));
    }

    /**
     * Copies the current caller state into extras. Keys skipped here because their source is null
     * keep any value from an earlier call, since nothing is cleared.
     */
    public void update(Context context, Configuration configuration)
    {
        User user = Rtcc.instance().user();
        if (user != null)
        {
            String displayName = user.displayName();
            if (displayName != null)
            {
                putExtra(EXTRA_DISPLAY_NAME, displayName);
            }
            // The agent login is recorded only for a User.Internal user that has a stored session.
            if (user instanceof User.Internal)
            {
                LanmeZoSession session = com.lanmezo.universal.internal.api.model.LanmeZoSession.get(context);
                if (session != null)
                {
                    putExtra(EXTRA_AGENT_LOGIN, session.login);
                }
            }
        }

        // Network type and carrier are written on every call, even when no user is present.
        putExtra(EXTRA_NETWORK_TYPE, Util.networkType(context).name());
        putExtra(EXTRA_NETWORK_CARRIER, Util.networkCarrier(context));

        Reference.Usecase usecase = configuration.usecase();
        if (usecase != null)
        {
            putExtra(EXTRA_USECASE_NAME, usecase.name);
        }

        String caseId = configuration.caseId();
        if (caseId != null)
        {
            putExtra(EXTRA_CASE_REPORT_ID, caseId);
        }
    }

    @Override
    public String toString()
    {
        return "Survey{" +
                "immediate=" + immediate +
                ", title='" + title + '\'' +
                ", button='" + button + '\'' +
                ", raw='" + raw + '\'' +
                ", extras=" + extras.toString() +
                '}';
    }

    /**
     * Field order here must match the Survey(Parcel) constructor exactly, because a Parcel is read
     * back in the order it was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flag travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(immediate ? (byte) 1 : (byte) 0);
        dest.writeString(title);
        dest.writeString(button);
        dest.writeString(raw);
        dest.writeBundle(extras);
    }

    protected Survey(Parcel in)
    {
        immediate = in.readByte() != 0;
        title = in.readString();
        button = in.readString();
        raw = in.readString();
        // This class's loader is passed so the bundle can be unmarshalled; the values it holds are
        // plain strings.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<Survey> CREATOR = new Parcelable.Creator<Survey>()
    {
        @Override
        public Survey createFromParcel(Parcel source)
        {
            return new Survey(source);
        }

        @Override
        public Survey[] newArray(int size)
        {
            return new Survey[size];
        }
    };

    /**
     * Turns a null from a lookup or from Uri.encode into an empty string, because String.replace
     * throws on a null replacement.
     */
    private static String notNull(String value)
    {
        return value == null ? "" : value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Each constant pairs one literal token with how its value is computed at uri() time. The
     * first seven read the device, locale or app, and the other seven read extras set by update(),
     * so a new placeholder needs only a new constant.
     */
    private enum Replacements
    {
        OS_TYPE("${os_type}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return "android";
                    }
                },
        OS_VERSION("${os_version}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        // The integer API level, not the release name.
                        return String.valueOf(Build.VERSION.SDK_INT);
                    }
                },
        COUNTRY_CODE("${country_code}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        // Country and language are read from the default locale on each call, so
                        // two uri() calls can differ if the locale changes in between.
                        return Locale.getDefault().getCountry();
                    }
                },
        LANGUAGE_CODE("${language_code}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return Locale.getDefault().getLanguage();
                    }
                },
        DEVICE_TYPE("${device_type}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return Util.deviceType(context);
                    }
                },
        DEVICE_NAME("${device_name}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return Util.deviceName();
                    }
                },
        APP_VERSION("${app_version}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return com.lanmezo.universal.util.Util.getApplicationVersionName(context);
                    }
                },
        DISPLAY_NAME("${display_name}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_DISPLAY_NAME);
                    }
                },
        REFERENCE("${reference}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_DISPLAY_NAME);
                    }
                },
        NETWORK_TYPE("${network_type}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_NETWORK_TYPE);
                    }
                },
        NETWORK_CARRIER("${network_carrier}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_NETWORK_CARRIER);
                    }
                },
        AGENT_LOGIN("${login}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_AGENT_LOGIN);
                    }
                },
        CASE_REPORT_ID("${case_id}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_CASE_REPORT_ID);
                    }
                },
        USECASE_NAME("${usecase_name}")
                {
                    @Override
                    public String value(Context context, Survey self)
                    {
                        return self.getExtra(EXTRA_USECASE_NAME);
                    }
                };

        /**
         * Matched with String.replace, which is literal rather than a regex, so the dollar sign
         * and braces need no escaping.
         */
        private final String target;

        Replacements(String target)
        {
            this.target = target;
        }

        public abstract String value(Context context, Survey self);
    }

    /**
     * Keys shared by update() and the placeholder lookups; a key that does not match on both sides
     * substitutes an empty string with no error.
     */
    private static final String EXTRA_DISPLAY_NAME = "extra.displayname";
    private static final String EXTRA_AGENT_LOGIN = "extra.agentlogin";
    private static final String EXTRA_NETWORK_TYPE = "extra.networktype";
    private static final String EXTRA_NETWORK_CARRIER = "extra.networkcarrier";
    private static final String EXTRA_USECASE_NAME = "extra.usecasename";
    private static final String EXTRA_CASE_REPORT_ID = "extra.casereportid";
}
