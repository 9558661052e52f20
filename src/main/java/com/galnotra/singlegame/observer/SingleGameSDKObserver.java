/*
 * Decodes SDK state broadcasts into named callbacks: command 2 reports login, 1 payment and 0 the
 * user-legality check, each led by a success boolean. Login and payment failures carry an int code
 * and a String message in the second and third slots. The legality check carries a String message
 * in the second slot either way. All callbacks are empty, so apps override only those they need.
 */
package com.galnotra.singlegame.observer;

/**
 * SingleGameSDK各种状态的回调
 */
public class SingleGameSDKObserver extends BaseObserver {

    @Override
    protected void onUpdate(int cmd, Object[] args) {
        // Each non-null argument is followed by a comma, so cmd 1 with args {true, "ok"} reads
        // "received cmd = 1, {true,ok,}".
        StringBuilder sb = new StringBuilder();
        sb.append("received cmd = ").append(cmd);
        if (args != null && args.length > 0) {
            sb.append(", {");
            for (Object arg : args) {
                if (arg != null) {
                    sb.append(arg.toString()).append(",");
                }
            }
            sb.append("}");
        }

        switch (cmd) {
            case 2: {
                if (args != null && args.length >= 1) {
                    // A missing or non-Boolean flag throws NullPointerException or
                    // ClassCastException instead of being skipped.
                    boolean success = (boolean) args[0];
                    if (success) {
                        // Success needs a second argument even though its value is not passed on.
                        if (args.length >= 2) {
                            onUserLoginSuccessed();
                        }
                    } else {
                        // A failure without both a code and a message is ignored.
                        if (args.length >= 3) {
                            onUserLoginFailed((int) args[1], (String) args[2]);
                        }
                    }
                }
                break;
            }

            case 1: {
                if (args != null && args.length >= 1) {
                    boolean success = (boolean) args[0];
                    if (success) {
                        if (args.length >= 2) {
                            onPaySuccessed();
                        }
                    } else {
                        if (args.length >= 3) {
                            onPayFailed((int) args[1], (String) args[2]);
                        }
                    }
                }
                break;
            }

            case 0: {
                if (args != null && args.length >= 1) {
                    boolean success = (boolean) args[0];
                    if (success) {
                        if (args.length >= 2) {
                            onCheckIsUserLegalSuccess((String) args[1]);
                        }
                    } else {
                        if (args.length >= 2) {
                            onCheckIsUserLegalFailed((String) args[1]);
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    protected void onUserLoginSuccessed() {
    }

    protected void onUserLoginFailed(int errCode, String errMsg) {
    }

    protected void onCheckIsUserLegalSuccess(String msg) {
    }

    protected void onCheckIsUserLegalFailed(String msg) {
    }

    protected void onPaySuccessed() {
    }

    protected void onPayFailed(int errCode, String errMsg) {
    }
}
