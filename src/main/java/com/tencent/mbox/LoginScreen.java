package com.tencent.mbox;

/**
 * Login state of the community. The local server needs no QQ login (it gives a new player a _uid var),
 * so a client starts logged in; login/verify results only change the stage and show their message.
 */
final class LoginScreen {

    boolean loggedIn = true;
    int stage;
    private MBoxClient host;

    LoginScreen(MBoxClient host) {
        this.host = host;
    }

    final void setStage(int stage) {
        this.stage = stage;
    }

    final void showMessage(String message) {
        host.getProgressScreen().showMessage(message);
    }

    /** Shows the community page again. */
    final void refresh() {
        if (MBoxClient.online) {
            host.display.setCurrent(host.getProgressScreen());
        }
    }
}
