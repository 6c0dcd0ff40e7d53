/*
 * Adds or removes a home-screen shortcut by broadcasting the launcher's install or uninstall
 * action. The broadcast carries the target intent, the label and the icon resource. Both public
 * methods share one builder and differ only in the action, though their parameter order differs.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.Intent;

@Deprecated
public final class Shortcut {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private Shortcut() {
    }

    public static void add(Context context, Intent shortcutIntent, Intent.ShortcutIconResource shortcutIconResource, String name) {
        Intent intent = getShortcutIntent(ACTION_INSTALL_SHORTCUT, shortcutIntent, name, shortcutIconResource);
        context.sendBroadcast(intent);
    }

    /**
     * Unlike add, the name comes before the icon, so callers switching between the two must
     * reorder arguments.
     */
    public static void remove(Context context, Intent shortcutIntent, String name, Intent.ShortcutIconResource shortcutIconResource) {
        Intent intent = getShortcutIntent(ACTION_UNINSTALL_SHORTCUT, shortcutIntent, name, shortcutIconResource);
        context.sendBroadcast(intent);
    }

    private static Intent getShortcutIntent(String action, Intent shortcutIntent, String name, Intent.ShortcutIconResource shortcutIconResource) {
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        // Asks the launcher not to add a second shortcut with the same name.
        intent.putExtra("duplicate", false);
        return intent;
    }
}
