package app.edit.phonenumber;

/**
 * Supplies the screen view model, and ScreenComponentImpl builds one per call.
 */
public interface ScreenViewModelProvider {
    ScreenViewModel provideViewModel();
}
