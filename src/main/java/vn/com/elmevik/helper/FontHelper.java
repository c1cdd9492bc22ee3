/*
 * Keeps one shared table of bundled fonts keyed by the int constants below. init loads every
 * typeface from the app's assets once; afterwards getTypeface, getFontName and getFontPath look up
 * an entry by constant and return null for an unknown key or before init has run.
 */
package vn.com.elmevik.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontHelper {

    /**
     * Prefix that getFontPath puts in front of an asset-relative font name to form a file URL.
     */
    public static final String FONT_ASSET = "file:///android_asset/";

    public static final int DEF_FONT_SIZE = 16;
    public static final int ROBOTO_REGULAR = 1;
    public static final int ROBOTO_BOLD = 2;
    public static final int ROBOTO_ITALIC = 3;
    public static final int ROBOTO_BOLD_ITALIC = 4;
    public static final int ROBOTO_MEDIUM = 5;
    public static final int NOTICIA_REGULAR = 6;
    public static final int NOTO_REGULAR = 10;
    public static final int OPEN_SANS_REGULAR = 14;
    public static final int TINOS_REGULAR = 18;

    private static FontHelper sInstance = new FontHelper();

    private boolean mIsInitialized;
    private SparseArray<FontItem> mFontMap;

    private FontHelper() {
        mFontMap = new SparseArray<FontItem>();
    }

    public static FontHelper getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The flag makes repeat calls do nothing, so init can be called from several places; only
        // the first context's assets are used.
        if (!mIsInitialized) {
            mFontMap.put(ROBOTO_REGULAR, new FontItem(context, "font/Roboto-Regular.ttf"));
            mFontMap.put(ROBOTO_BOLD, new FontItem(context, "font/Roboto-Bold.ttf"));
            mFontMap.put(ROBOTO_ITALIC, new FontItem(context, "font/Roboto-Italic.ttf"));
            mFontMap.put(ROBOTO_BOLD_ITALIC, new FontItem(context, "font/Roboto-BoldItalic.ttf"));
            mFontMap.put(ROBOTO_MEDIUM, new FontItem(context, "font/Roboto-Medium.ttf"));
            mFontMap.put(NOTICIA_REGULAR, new FontItem(context, "font/noticia-text/NoticiaText-Regular.ttf"));
            mFontMap.put(NOTO_REGULAR, new FontItem(context, "font/noto-serif/NotoSerif-Regular.ttf"));
            mFontMap.put(OPEN_SANS_REGULAR, new FontItem(context, "font/open-sans/OpenSans-Regular.ttf"));
            mFontMap.put(TINOS_REGULAR, new FontItem(context, "font/tinos/Tinos-Regular.ttf"));

            mIsInitialized = true;
        }
    }

    public Typeface getTypeface(int typeface) {
        FontItem item = mFontMap.get(typeface);

        return item != null ? item.typeface : null;
    }

    public String getFontName(int type) {
        FontItem font = mFontMap.get(type);

        if (font != null) {
            return font.name;
        }

        return null;
    }

    public String getFontPath(int type) {
        FontItem font = mFontMap.get(type);

        if (font != null) {
            return FONT_ASSET + font.name;
        }

        return null;
    }

    /**
     * Pairs a loaded Typeface with the asset path it came from; the typeface is created in the
     * constructor, so init pays the loading cost for all fonts at once.
     */
    static class FontItem {
        Typeface typeface;
        String name;

        public FontItem(Context context, String name) {
            this.name = name;
            typeface = Typeface.createFromAsset(context.getAssets(), name);
        }
    }
}
