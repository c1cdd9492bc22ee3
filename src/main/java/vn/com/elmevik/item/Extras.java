/*
 * Immutable holder of three ids whose toString gives a brace form; for example new Extras(5, 12,
 * 3) becomes {push_id:5,news_id:12,cat_id:3}, with the keys and values unquoted.
 */
package vn.com.elmevik.item;

public class Extras {
    private final int push_id;
    private final int news_id;
    private final int cat_id;

    public Extras(int push_id, int news_id, int cat_id) {
        this.push_id = push_id;
        this.news_id = news_id;
        this.cat_id = cat_id;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("push_id:").append(push_id);
        sb.append(",news_id:").append(news_id);
        sb.append(",cat_id:").append(cat_id);
        sb.append('}');
        return sb.toString();
    }
}
