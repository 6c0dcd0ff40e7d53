/*
 * Maps each feature to a boolean resource and a string id, and reads that resource from the
 * context's resources on every isEnabled call. message formats the current state for logs and
 * errors. ensureCompatibility reads the FCM, AGENT and AGENT_NOTIFICATIONS flags, then checks how
 * they combine. An unsupported combination either logs a warning or throws a RuntimeException.
 */
package com.lanmezo.universal.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.fcm.Fcm;
import com.lanmezo.universal.util.Trace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum Feature {
  DEEPLINK(R.bool.universal_feature_deeplink, "universal_feature_deeplink"),
  DEEPLINK_SCHEME(R.bool.universal_feature_deeplink_scheme, "universal_feature_deeplink_scheme"),
  DEEPLINK_URI(R.bool.universal_feature_deeplink_uri, "universal_feature_deeplink_uri"),
  LOADING_ACTIVITY(R.bool.universal_feature_loading_activity, "universal_feature_loading_activity"),
  AGENT(R.bool.universal_feature_agent, "universal_feature_agent"),
  AGENT_NOTIFICATIONS(R.bool.universal_feature_agent_notifications, "universal_feature_agent_notifications"),
  AUTO_VERIFY_APP_LINKS(R.bool.universal_feature_auto_verify_app_links, "universal_feature_auto_verify_app_links"),
  FCM(R.bool.universal_feature_fcm, "universal_feature_fcm");

  private final int resId;
  private final String id;

  Feature(int resId, String id) {
    this.resId = resId;
    this.id = id;
  }

  public String id() {
    return id;
  }

  public boolean isEnabled(Context context) {
    return context.getResources().getBoolean(resId);
  }

  public String message(Context context) {
    // For example, FCM with its resource set to false gives "Feature [universal_feature_fcm] is
    // disabled".
    return String.format("Feature [%s] is %s", id, isEnabled(context) ? "enabled" : "disabled");
  }

  /**
   * The warning check runs first, so AGENT without FCM is logged even when a later check throws.
   * AGENT_NOTIFICATIONS without AGENT throws, and so does FCM whose sender id is missing.
   */
  public static void ensureCompatibility(Context context) {
    final Set<String> requestedPermissions = getRequestedPermissions(context);
    final boolean fcm = FCM.isEnabled(context);
    final boolean agent = AGENT.isEnabled(context);
    final boolean agentNotification = AGENT_NOTIFICATIONS.isEnabled(context);
    if (agent) {
      if (!fcm) {
        Trace.w(AGENT.message(context) + " BUT " + FCM.message(context));
      }
    }
    if (!agent) {
      if (agentNotification) {
        throw new RuntimeException(AGENT.message(context) + " BUT " + AGENT_NOTIFICATIONS.message(context));
      }
    }
    if (fcm) {
      // TextUtils.isEmpty treats both null and "" as missing, so either one makes the FCM check
      // fail.
      if (TextUtils.isEmpty(Fcm.senderId(context))) {
        throw new RuntimeException(FCM.message(context) + " BUT universal_feature_fcm_sender_id and gcm_defaultSenderId are empty.\nDid you applied the google services plugin?");
      }
    }
  }

  /**
   * Reads the permissions declared by this app's own package through GET_PERMISSIONS. When none
   * are declared (requestedPermissions is null), or the package lookup throws
   * NameNotFoundException, it returns the immutable empty set. Otherwise it returns a new HashSet
   * that the caller may change.
   */
  private static Set<String> getRequestedPermissions(Context context) {
    try {
      final PackageManager packageManager = context.getPackageManager();
      PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
      if (info.requestedPermissions != null) {
        HashSet<String> permissions = new HashSet<>(info.requestedPermissions.length);
        Collections.addAll(permissions, info.requestedPermissions);
        return permissions;
      }
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    return Collections.emptySet();
  }

}
