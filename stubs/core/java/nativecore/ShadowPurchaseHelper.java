// Stand-in for the native core (libfusion-jni, a host that is not rebuilt here): a Robolectric
// shadow that logs, under the tag "FusionCore", the order that PurchaseHelper hands to the core.
package nativecore;

import android.content.Context;
import android.util.Log;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.fusion.open.helper.PurchaseHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchaseHelper.class)
public class ShadowPurchaseHelper {
    /**
     * Robolectric runs this in place of PurchaseHelper.nativePayPrepar, so tests only log the
     * order and no native payment starts.
     */
    @Implementation
    protected static void nativePayPrepar(Context context, String currency, String signContent,
            HashMapParcelable orderExtraParameters, HashMapParcelable orderSignatureExtraParameters,
            PaymentParameters parameters) {
        Log.i("FusionCore", "order currency=" + currency + " sign=" + signContent
                + " extra=" + orderExtraParameters + " signatureExtra=" + orderSignatureExtraParameters
                + " productId=" + parameters.getProductId() + " price=" + parameters.getPrice());
    }
}
