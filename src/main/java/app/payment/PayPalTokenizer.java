/*
 * Starts Braintree PayPal vault tokenization for an activity and a client token. The outcome is a
 * Success or Failure result object instead of an exception. Only coroutine cancellation escapes
 * the method.
 */
package app.payment;

import androidx.fragment.app.FragmentActivity;
import app.logging.LogLevel;
import app.logging.Logger;
import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalVaultRequest;

public final class PayPalTokenizer implements StartPaypalFlowAction {

    @Override
    public Object tokenize(
            FragmentActivity activity, 
            String token, 
            Continuation continuation
    ) {
        // Set in exactly one branch of the try, so it is always assigned before the return.
        Object result;
        BraintreeClient config =
                new BraintreeClient(
                        activity, 
                        token
                );
        PayPalClient flow =
                new PayPalClient(
                        config
                );
        // The vault request is passed with its default settings; none of its fields are set here.
        PayPalVaultRequest callback = new PayPalVaultRequest();
        try {
            flow.tokenizePayPalAccount(activity, callback);
            Logger logger = Logger.INSTANCE;
            // The message is built only when INFO logging is enabled.
            if (logger.isLoggable(LogLevel.INFO)) {
                logger.info(this, "Tokenized paypal account. Starting paypal flow");
            }
            // Success means only that tokenizePayPalAccount returned without throwing.
            result = StartPaypalFlowAction.Result.Success.INSTANCE;
        } catch (CancellationException cancellationException) {
            // Cancellation is rethrown, so a cancelled coroutine stays cancelled instead of being
            // reported as a Failure.
            throw cancellationException;
        } catch (Exception ex) {
            Logger logger = Logger.INSTANCE;
            if (logger.isLoggable(LogLevel.WARN)) {
                logger.warning(this, "Failed to tokenize paypal account", ex);
            }
            result = StartPaypalFlowAction.Result.Failure.INSTANCE;
        }
        return result;
    }

}
