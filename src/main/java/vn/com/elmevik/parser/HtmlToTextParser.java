package vn.com.elmevik.parser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits article HTML into text, image and video blocks, in document order.
 * - Block tags (p, div, h1..h6, li, table, ...) end a text block. Inline tags that Html.fromHtml
 *   draws (b, i, u, a, span, font, br, ...) stay in the text, which is kept as HTML.
 * - A block's style attribute goes to the CustomStyleAttribute; the StyleItem it returns (null for
 *   none) applies to the text inside that block.
 * - img gives an image block: src resolved against the base URL, alt or title as description.
 * - video and embed give a video block whose content is the tag's id ("name_id_index", the index
 *   into the article's playlist sources), or its src when it has no id; a src (or a source child)
 *   also becomes the block's link.
 */
public class HtmlToTextParser {

    public interface CustomStyleAttribute {
        StyleItem onHandleStyle(String style);
    }

    private static final Pattern TAG = Pattern.compile(
            "<!--.*?-->|<![^>]*>|<(/?)([a-zA-Z][a-zA-Z0-9]*)((?:[^>\"']|\"[^\"]*\"|'[^']*')*)>", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");
    private static final String BLOCK_TAGS = ",p,div,h1,h2,h3,h4,h5,h6,li,ul,ol,table,tr,td,th,blockquote,section,"
            + "article,figure,figcaption,center,pre,hr,";
    private static final String INLINE_TAGS = ",b,strong,i,em,u,a,span,font,sub,sup,small,big,cite,strike,s,del,";

    private CustomStyleAttribute mCustomStyleAttribute;

    private List<DisplayableItem> mItems;
    private StringBuilder mText;
    private List<String> mOpenTags;
    private List<StyleItem> mOpenStyles;
    private VideoDisplayableItem mOpenVideo;

    public void setCustomStyleAttribute(CustomStyleAttribute customStyleAttribute) {
        mCustomStyleAttribute = customStyleAttribute;
    }

    public List<DisplayableItem> parse(String baseUrl, String html) {
        mItems = new ArrayList<>();
        mText = new StringBuilder();
        mOpenTags = new ArrayList<>();
        mOpenStyles = new ArrayList<>();
        mOpenVideo = null;
        if (html == null) {
            return mItems;
        }
        String lowerHtml = html.toLowerCase(Locale.US);
        Matcher m = TAG.matcher(html);
        int pos = 0;
        while (pos < html.length() && m.find(pos)) {
            appendText(html.substring(pos, m.start()));
            pos = m.end();
            if (m.group(2) == null) {
                continue; // comment
            }
            String name = m.group(2).toLowerCase(Locale.US);
            boolean closing = m.group(1).length() > 0;
            if (!closing && (name.equals("script") || name.equals("style"))) {
                int end = lowerHtml.indexOf("</" + name, pos);
                pos = end < 0 ? html.length() : end;
            } else if (name.equals("img")) {
                if (!closing) {
                    addImage(baseUrl, parseAttributes(m.group(3)));
                }
            } else if (name.equals("video") || name.equals("embed")) {
                if (closing) {
                    mOpenVideo = null;
                } else {
                    addVideo(baseUrl, name, parseAttributes(m.group(3)));
                }
            } else if (name.equals("source")) {
                String src = parseAttributes(m.group(3)).get("src");
                if (mOpenVideo != null && mOpenVideo.getFirstLink() == null && src != null) {
                    mOpenVideo.parsePlaylist(resolveUrl(baseUrl, src));
                }
            } else if (name.equals("br")) {
                if (mText.toString().trim().length() > 0) {
                    mText.append("<br>");
                }
            } else if (BLOCK_TAGS.contains("," + name + ",")) {
                handleBlock(name, closing, m.group(3));
            } else if (INLINE_TAGS.contains("," + name + ",")) {
                if (name.equals("a") && !closing) {
                    String href = parseAttributes(m.group(3)).get("href");
                    mText.append(href != null ? "<a href=\"" + resolveUrl(baseUrl, href) + "\">" : "<a>");
                } else {
                    mText.append(m.group());
                }
            }
        }
        if (pos < html.length()) {
            appendText(html.substring(pos));
        }
        flushText();
        return mItems;
    }

    private void appendText(String text) {
        if (mOpenVideo == null) {
            mText.append(text);
        }
    }

    /**
     * Text before a block belongs to the outer block, text inside it takes the block's style, and
     * headings are drawn bold.
     */
    private void handleBlock(String name, boolean closing, String attributes) {
        boolean heading = name.length() == 2 && name.charAt(0) == 'h' && Character.isDigit(name.charAt(1));
        if (!closing) {
            flushText();
            if (name.equals("hr")) {
                return;
            }
            String style = parseAttributes(attributes).get("style");
            StyleItem styleItem = null;
            if (style != null && mCustomStyleAttribute != null) {
                styleItem = mCustomStyleAttribute.onHandleStyle(style);
            }
            mOpenTags.add(name);
            mOpenStyles.add(styleItem);
            if (heading) {
                mText.append("<b>");
            }
        } else if (mOpenTags.contains(name)) {
            if (heading) {
                mText.append("</b>");
            }
            flushText();
            // Also closes the blocks left open inside this one.
            int index = mOpenTags.lastIndexOf(name);
            while (mOpenTags.size() > index) {
                mOpenTags.remove(mOpenTags.size() - 1);
                mOpenStyles.remove(mOpenStyles.size() - 1);
            }
        }
    }

    private void flushText() {
        String text = mText.toString().replaceAll("(\\s*<br>)+\\s*$", "").trim();
        mText.setLength(0);
        String plain = text.replaceAll("<[^>]*>", "").replaceAll("&nbsp;|&#160;", " ");
        if (plain.trim().length() > 0) {
            DisplayableItem item = new DisplayableItem(DisplayableItem.TYPE_TEXT, text);
            for (int i = mOpenStyles.size() - 1; i >= 0; i--) {
                if (mOpenStyles.get(i) != null) {
                    item.setStyleItem(mOpenStyles.get(i));
                    break;
                }
            }
            mItems.add(item);
        }
    }

    private void addImage(String baseUrl, HashMap<String, String> attributes) {
        String src = attributes.get("src");
        if (src == null || src.trim().length() == 0) {
            return;
        }
        flushText();
        DisplayableItem item = new DisplayableItem(DisplayableItem.TYPE_IMAGE, resolveUrl(baseUrl, src.trim()));
        item.setDescription(attributes.containsKey("alt") ? attributes.get("alt") : attributes.get("title"));
        mItems.add(item);
    }

    private void addVideo(String baseUrl, String name, HashMap<String, String> attributes) {
        flushText();
        String src = attributes.get("src");
        String ref = attributes.containsKey("id") ? attributes.get("id") : src;
        VideoDisplayableItem item = new VideoDisplayableItem(ref);
        if (src != null) {
            item.parsePlaylist(resolveUrl(baseUrl, src));
        }
        mItems.add(item);
        // An embed has no closing tag; a video's children (source, fallback text) belong to it.
        mOpenVideo = name.equals("video") ? item : null;
    }

    private static HashMap<String, String> parseAttributes(String attributes) {
        HashMap<String, String> result = new HashMap<>();
        Matcher m = ATTR.matcher(attributes);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            result.put(m.group(1).toLowerCase(Locale.US), value.replace("&amp;", "&"));
        }
        return result;
    }

    private static String resolveUrl(String baseUrl, String url) {
        try {
            return new URL(new URL(baseUrl), url).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
