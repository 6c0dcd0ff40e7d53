package net.midanex.sdk;

@SuppressWarnings("all")
public final class R {

    private R() {
    }
}
