package app.payment;

import androidx.annotation.Nullable;
import app.paymentmodel.PaymentMethod;
import java.util.Collection;

public interface CollectionMapper {

    /**
     * Maps a whole collection to a single PaymentMethod.
     */
    @Nullable
    PaymentMethod map(
            Collection<PaymentMethod> element
    );

}
