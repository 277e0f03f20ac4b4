package app.payment;

import app.payment.model.PaymentMethod;
import java.util.Collection;

public interface CollectionMapper {

    /**
     * Maps a whole collection to a single PaymentMethod.
     */
    PaymentMethod map(
            Collection element
    );

}
