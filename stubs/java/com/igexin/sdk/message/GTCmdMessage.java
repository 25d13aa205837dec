// Stand-in for the Getui command result message: tells that an SDK command finished (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
