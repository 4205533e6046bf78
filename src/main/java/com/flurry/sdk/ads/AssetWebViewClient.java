/*
 * WebViewClient that serves ad page resources from the local asset cache when a usable cached copy
 * exists, and reveals the ad content once the page first finishes loading. Both
 * shouldInterceptRequest variants, the request-object form and the URL-string form, funnel into
 * loadAsset; a null result lets the WebView fetch the resource itself.
 */
package com.flurry.sdk.ads;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

final class AssetWebViewClient extends WebViewClient {

  final AdContainer container;

  /**
   * Ensures the views are switched only on the first onPageFinished, even if the callback fires
   * again.
   */
  private boolean pageFinished = false;

  AssetWebViewClient(AdContainer adContainer) {
    this.container = adContainer;
  }

  /** Serves the requested url from the asset cache, or returns null to let the WebView load it. */
  @TargetApi(21)
  private static WebResourceResponse loadAsset(Uri uri) {
    String url = uri.toString();
    File file = SdkContext.getInstance().getAssetCacheManager().getCachedFile(url);
    if (file == null || !file.exists()) {
      Logger.log(4, AdContainer.TAG, "No cached asset file found for url: " + url);
      return null;
    }
    try  {
      // An empty cached file is treated as a miss, so the WebView loads the network copy instead.
      if (file.length() == 0L) {
        Logger.log(5, AdContainer.TAG, "Failed to load requested asset for url: " + url + ". Cached file length: " + file.length());
        return null;
      }
      // MIME type comes from the path's extension, e.g. image/png for a .png path, or null if the
      // extension is unknown.
      String contentType = URLConnection.guessContentTypeFromName(uri.getPath());
      FileInputStream stream = new FileInputStream(file);
      // API 21 and up adds Access-Control-Allow-Origin * so page scripts may read the cached file
      // across origins.
      if (DeviceUtils.isSdkAtLeast(21)) {
        Map<String, String> headers = new HashMap<>(1);
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(contentType, "UTF-8", 200, "OK", headers, stream);
      }
      return new WebResourceResponse(contentType, "UTF-8", stream);
    } catch (FileNotFoundException e) {
      Logger.log(6, AdContainer.TAG, "Error loading cached asset for url: " + url, e);
      return null;
    }
  }

  @Override
  @TargetApi(21)
  public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
    return AssetWebViewClient.loadAsset(webResourceRequest.getUrl());
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
    return AssetWebViewClient.loadAsset(Uri.parse(url));
  }

  @Override
  public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    if (!this.pageFinished) {
      this.pageFinished = true;
      // 0 is View.VISIBLE and 8 is View.GONE; the loading view may be absent, hence the null
      // check.
      this.container.contentView.setVisibility(0);
      this.container.controlsView.setVisibility(0);
      if (this.container.loadingView != null) {
        this.container.loadingView.setVisibility(8);
      }
    }
  }
}
