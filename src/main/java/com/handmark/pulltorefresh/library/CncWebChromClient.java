/*
 * Adds nothing to WebChromeClient, so every callback keeps the platform default behavior.
 */
package com.handmark.pulltorefresh.library;

import android.webkit.WebChromeClient;

public class CncWebChromClient extends WebChromeClient {


}
