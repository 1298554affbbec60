/*
 * Fixed set of store tags shown over art items. StickerOverlay.showTags picks the tags whose
 * assetName equals the folder name and places one over each art item whose "app_image_id" equals
 * the tag's id. OverlayPositioner multiplies xPos and yPos by layout units, and
 * StoreLinkClickListener falls back to url when the item gives no link.
 */
package mobi.quarador.music.standard.util;

import android.widget.ImageView;

public enum MusicTag {

    MUSIC_001("1", "music_001", 0.54f, 0.42f,
            "https://www.johnvarvatos.com/outerwear/" +
                    "#view-all/jv-collection-clothing-jackets-outerwear/jv-star-collection-clothing-jackets-outerwear"),

    MUSIC_002("2", "music_002", 0.48f, 0.45f,
            "http://www.freepeople.com/shop/victorian-posey-shirt/?c=tops"),

    MUSIC_003("3", "music_003", 0.30f, 0.65f, "http://www.lyst.com/shop/jeans/?product_overlay=rag-bone-skinny-jean-classic-dark-indigo&reason=feed-product"),

    MUSIC_004("4", "music_004", 0.14f, 0.65f,
            "http://www.amazon.com/TLZC-Womens-Peterpan-Patchwork-Chiffon/dp/B00L553B5U/ref=sr_1_174?s=apparel&ie=UTF8&qid=1447460131&sr=1-174&nodeID=7141123011&keywords=color+Collar+Shirt"),

    MUSIC_005("5", "music_005", 0.25f, 0.30f,
            "http://www.amazon.com/60g-Adult-Feather-Boa-Green/dp/B004SVOQUW/ref=sr_1_1?s=apparel&ie=UTF8&qid=1403497685&sr=1-1&keywords=green+Feather"),

    MUSIC_006("6", "music_006", 0.37f, 0.40f, "https://www.unifclothing.com/collections/mens/products/acab-bomber"),

    MUSIC_007("7", "music_007", 0.65F, 0.40F,
            "http://www.coach.com/coach-mens-leather-jackets-leather-racer/85899.html?cgid=men-clothing&dwvar_size=L&dwvar_color=BLK"),

    MUSIC_008("8", "music_008", 0.65F, 0.62F, "http://www.freepeople.com/shop/daisy-top/?PRODUCTOPTIONIDS=3EAEB383-8755-414F-9834-D356F32B8065&c=tops"),

    MUSIC_009("9", "music_009", 0.25f, 0.30f,
            "http://www.urbanoutfitters.com/urban/catalog/productdetail.jsp?id=36491595&category=W_SHOES_BOOTS"),

    MUSIC_0010("10", "music_0010", 0.25f, 0.30f,
            "http://www.amazon.com/60g-Adult-Feather-Boa-Green/dp/B004SVOQUW/ref=sr_1_1?s=apparel&ie=UTF8&qid=1403497685&sr=1-1&keywords=green+Feather");

    /**
     * Compared as a string against "app_image_id", so "1" matches but "01" does not.
     */
    String id;
    String assetName;
    /**
     * A fraction of the horizontal unit passed to showTags: xPos 0.54 with xUnit 1000 gives a 540
     * px translation. yPos works the same on the vertical unit.
     */
    float xPos;
    float yPos;
    String url;
    /**
     * Last overlay added for this constant. Enum constants live for the process, so this reference
     * is shared by every showTags call and lets the next call remove the old image.
     */
    ImageView overlayView = null;

    MusicTag(String id, String assetName, float xPos, float yPos, String url) {
        this.id = id;
        this.assetName = assetName;
        this.xPos = xPos;
        this.yPos = yPos;
        this.url = url;
    }
}
