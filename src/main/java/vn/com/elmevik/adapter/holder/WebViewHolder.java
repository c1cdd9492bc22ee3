/*
 * Renders an article's HTML in a WebView, optionally wrapped in an @font-face style pointing at a
 * font file path from FontHelper. setData picks a font index, -1 meaning the saved setting; if
 * that index has no path the raw content is loaded, otherwise setFont builds the full page and
 * saves the index as the current setting. JavaScript is enabled and a WebInterface is exposed to
 * page scripts under the name "Android". onPause and onResume pass the host's lifecycle on to the
 * WebView.
 */
package vn.com.elmevik.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.com.elmevik.R;
import vn.com.elmevik.common.Setting;
import vn.com.elmevik.helper.FontHelper;
import vn.com.elmevik.item.detail.ContentDetail;
import vn.com.elmevik.screen.reading.WebInterface;

public class WebViewHolder extends RecyclerView.ViewHolder {
    public WebView webView;
    public ContentDetail itemData;

    public WebViewHolder(View itemView) {
        super(itemView);

        webView = (WebView) itemView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.addJavascriptInterface(new WebInterface(itemView.getContext()), "Android");
    }

    private void setData(String content) {
        // Loads the string with a base URL so relative links in the content resolve against it;
        // the history URL is left null.
        webView.loadDataWithBaseURL("http://news.example", content, "text/html", "UTF-8", null);
    }

    public void setData(int fileIndex, ContentDetail item) {
        this.itemData = item;
        if(this.itemData != null){
            String filePath;
            // -1 means no explicit choice: the font saved in Setting is used.
            if(fileIndex == -1) {
                fileIndex = Setting.getInstance().getCurrentFontType();
                filePath = FontHelper.getInstance().getFontPath(fileIndex);
            } else {
                filePath = FontHelper.getInstance().getFontPath(fileIndex);
            }
            // With no font path the content is shown as given, without the font wrapper.
            if(filePath == null) {
                setData(item.content_detail);
            } else {
                setFont(fileIndex);
            }
        }
    }

    /**
     * Does nothing without bound content or a font path for the index; on success saves the index,
     * so later binds with -1 reuse it.
     */
    public void setFont(int index) {
        if(itemData != null) {
            String filePath = FontHelper.getInstance().getFontPath(index);
            if(filePath != null) {
                Setting.getInstance().setFontType(index);
                String startHTML = "<html>";
                String endHTML = "</html>";

                String fontTemplated = "<head><style>\n" +
                        "                @font-face {\n" +
                        "                    font-family: \"custom_font\";\n" +
                        "                    src: url('%1$s');\n" +
                        "                }\n" +
                        "                body { font-family:\"custom_font\"}\n" +
                        "            </style> </head>";

                // %1$s is replaced by the font file path, so the style's src url points at that
                // file.
                String fontString = String.format(fontTemplated, filePath);
                String htmlContent = startHTML + fontString + "<body>" + itemData.content_detail + "</body>" + endHTML;
                setData(htmlContent);
            }
        }
    }

    public void onPause() {
        if(webView != null) {
            webView.onPause();
            // pauseTimers acts on all WebViews in the process, not only this one; onResume undoes
            // it with resumeTimers.
            webView.pauseTimers();
        }
    }

    public void onResume() {
        if(webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }
}
