package app.service;

import com.dormeria.lib.api.models.ApiPurchaseTicketingProductRequest;
import com.dormeria.lib.api.models.ApiRenewTicketingVoucherRequest;

import app.model.TicketingVoucherRef;

import kotlin.coroutines.Continuation;

/**
 * Suspending ticketing calls. Ids are strings here except in fetchTicketingVoucherById.
 */
public interface TicketingApi {
    Object purchaseTicketingProduct(String productId, ApiPurchaseTicketingProductRequest apiPurchaseTicketingProductRequest, Continuation continuation);

    Object fetchTicketingProducts(String id, Continuation continuation);

    /**
     * Paged: the int argument selects a page rather than a voucher.
     */
    Object fetchTicketingVoucher(int page, Continuation continuation);

    Object cancelTicketingVoucher(String voucherId, Continuation continuation);

    Object renewTicketingVoucher(String voucherId, ApiRenewTicketingVoucherRequest apiRenewTicketingVoucherRequest, Continuation continuation);

    /**
     * Takes a numeric id, unlike the string voucherId used elsewhere.
     */
    Object fetchTicketingVoucherById(int id, Continuation continuation);

    /**
     * Combines a voucher reference, an id and a page number.
     */
    Object validateTicketingVoucher(TicketingVoucherRef ticketingVoucherRef, String id, int page, Continuation continuation);
}
