package app.payment;

import androidx.fragment.app.FragmentActivity;
import app.logging.LogLevel;
import app.logging.Logger;
import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import y.N0_2;

public final class PayPalTokenizer implements StartPaypalFlowAction {

    @Override
    public Object tokenize(
            FragmentActivity activity, 
            String token, 
            Continuation continuation
    ) {
        Object result;
        y.v_2 config =
                new y.v_2(
                        activity, 
                        token, 
                        null, 
                        null, 
                        12, 
                        null
                );
        y.y0_2 flow =
                new y.y0_2(
                        config
                );
        N0_2 callback = new N0_2();
        try {
            flow.C(activity, callback);
            Logger logger = Logger.instance;
            if (logger.isLoggable(LogLevel.INFO)) {
                logger.info(this, "Tokenized paypal account. Starting paypal flow");
            }
            // Success is reported as soon as flow.C returns without throwing.
            result = StartPaypalFlowAction.Result.Success.INSTANCE;
        } catch (CancellationException cancellationException) {
            throw cancellationException;
        } catch (Exception ex) {
            Logger logger = Logger.instance;
            if (logger.isLoggable(LogLevel.WARN)) {
                logger.warning(this, "Failed to tokenize paypal account", ex);
            }
            result = StartPaypalFlowAction.Result.Failure.INSTANCE;
        }
        return result;
    }

}
