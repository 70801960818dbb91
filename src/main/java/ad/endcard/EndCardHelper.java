/*
 * Static hooks that take an ad content object: the view lookup returns null for every input, and
 * both bind methods leave their arguments untouched.
 */
package ad.endcard;

import com.zmaticoo.sdk.base.common.view.a_2;
import com.zmaticoo.sdk.base.network.AdResponse;
import com.zmaticoo.sdk.flow.components.endcard.e_2;
import com.zmaticoo.sdk.flow.components.endcard.g;

public final class EndCardHelper {
    public static a_2 getEndCardView(g adContent) {
        return null;
    }

    public static void bindEndCard(g adContent, a_2 endcardView, e_2 endcardViewListener) {

    }

    public static void bindResponse(g content, AdResponse adResponse) {

    }
}
