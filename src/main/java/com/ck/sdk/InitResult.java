/*
 * Empty result type passed to ICKSDKListener.onInitResult; it carries no data.
 */
package com.ck.sdk;

public class InitResult {
}
