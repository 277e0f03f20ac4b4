package feature.personal.discounts;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import java.time.Instant;

import app.flow.ErrorFlow;
import app.flow.Session;
import app.payment.method.PaymentMethod;

/**
 * Abstract contract that PersonalDiscountsViewModel fulfils when DaggerComponent builds it. Every
 * stream accessor returns an ErrorFlow.
 */
public abstract class SessionViewModel extends ViewModel {

    public abstract ErrorFlow stateFlow();
    public abstract ErrorFlow eventFlow();
    public abstract ErrorFlow errorFlow();
    public abstract ErrorFlow loadingFlow();
    public abstract void attachFragment(Fragment fragment);
    public abstract void bindAction(PaymentMethod event);
    public abstract void handleInput(PersonalDiscountItem uiModel);
    public abstract void start();
    public abstract void reset();
    public abstract void setTimestamp(Instant timestamp);
    public abstract ErrorFlow dataFlow();
    public abstract Session session();
}
