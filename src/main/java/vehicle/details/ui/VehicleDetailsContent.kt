/*
 * Renders the vehicle details screen from a VehicleDetailsState. Loading shows a centred spinner;
 * Loaded shows an image over the top part of the screen, with a rounded, shadowed sheet below it
 * that holds the top bar and the scrollable details. The Loaded branch also draws a call-driver
 * confirmation dialog whenever the state asks for it, and passes every user choice up through
 * onClick or onHideCallDriverDialog. A separate composable draws the call-driver floating button,
 * which asks for that dialog through onShowCallDriverDialog(true). Error messages from an
 * ErrorFlow are shown as snackbars whichever state is active.
 */
package vehicle.details.ui

import analytics.AnalyticsTracker
import app.analytics.CallDriverClicked
import app.analytics.CallDriverDialogDismissed
import app.analytics.CallDriverDialogShown
import app.dropdown.ActionDialog
import app.dropdown.FloatingActionButton
import app.flow.transformCollect
import app.theme.AppTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import vehicle.details.components.ShuttleImage
import vehicle.details.components.VehicleDetails
import vehicle.details.components.VehicleDetailsTopBar
import vehicle.details.DetailsStrings
import vehicle.details.VehicleDetailsState
import app.strings.CommonStrings
import app.flow.ErrorFlow
import icons.IconResources

@Composable
private fun VehicleDetailsContainer(details: VehicleDetailsState.Loaded, onBackClick: () -> Unit) {
  // The scroll state is remembered here and handed to VehicleDetails, so the scroll position of
  // the details list survives recomposition of this container.
  val scrollState = rememberScrollState()
  ConstraintLayout {
    val (imageRef, detailsRef) = createRefs()
    // The image covers the top 30 % of the screen, the details sheet starts there.
    val horizontalGuideline = createGuidelineFromTop(.3f)
    val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    ShuttleImage(
      details.imageUrl(),
      details.title(),
      modifier =
        Modifier.constrainAs(imageRef) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(horizontalGuideline)
          }
          .fillMaxWidth()
          .fillMaxHeight()
    )

    // The same rounded shape is used for both shadow and clip, so the shadow and the content edges
    // follow the rounded top corners.
    Surface(
      modifier =
        Modifier.constrainAs(detailsRef) {
            top.linkTo(horizontalGuideline)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
            // fillToConstraints sizes the sheet to span from the guideline to the parent bottom,
            // for example 70 % of the layout height, instead of wrapping its content.
            height = Dimension.fillToConstraints
          }
          .fillMaxWidth()
          .shadow(4.dp, sheetShape)
          .clip(sheetShape)
    ) {

      Column(
        modifier =
          Modifier.fillMaxWidth()
            .padding(
              start = 16.dp,
              top = 16.dp,
              end = 16.dp,
            )
      ) {
        // A missing title becomes an empty string, so the top bar always gets a non-null text.
        VehicleDetailsTopBar(details.title() ?: "", onBackClick)
        Spacer(modifier = Modifier.height(24.dp))
        // weight(1f) gives the details whatever height is left after the top bar and the 24 dp
        // spacer. That bounded height is what lets verticalScroll scroll within the sheet.
        VehicleDetails(
          details.vehicle(),
          modifier = Modifier.fillMaxWidth().verticalScroll(scrollState).weight(1f),
        )
      }
    }
  }
}

@Composable
fun VehicleDetailsContent(
  state: VehicleDetailsState,
  snackbarHostState: SnackbarHostState,
  messages: ErrorFlow,
  onHideCallDriverDialog: () -> Unit,
  onClick: (Action) -> Unit,
) {
  when (state) {
    is VehicleDetailsState.Loaded -> {
      VehicleDetailsContainer(state) { onClick(Action.BackClicked) }
      // The dialog is drawn over the container rather than replacing it. Both of its buttons and
      // outside dismissal call onHideCallDriverDialog, so the state's visibility flag is cleared
      // on every exit path.
      if (state.isCallDriverDialogVisible()) {
        ActionDialog(
          onDismissRequest = onHideCallDriverDialog,
          negativeButtonText = stringResource(DetailsStrings.dismissLabel),
          onPositiveButton = {
            AnalyticsTracker.track(CallDriverDialogShown)
            onHideCallDriverDialog()
            onClick(Action.CallDriverConfirmed)
          },
          positiveButtonText = stringResource(DetailsStrings.callDriverDescription),
          onNegativeButton = {
            AnalyticsTracker.track(CallDriverDialogDismissed)
            onHideCallDriverDialog()
          },
          dialogTitle = stringResource(DetailsStrings.title),
          dialogText = stringResource(DetailsStrings.message),
        )
      }
    }
    is VehicleDetailsState.Loading -> {
      Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
    }
  }

  // The context is read during composition because the LaunchedEffect body is not composable and
  // cannot access LocalContext itself.
  val context = LocalContext.current
  // Each incoming message is shown in a snackbar that stays until it is dismissed.
  LaunchedEffect(Unit) {
    // The effect is keyed on Unit, so it starts once and is not restarted when state switches
    // between Loading and Loaded. With Indefinite duration, showSnackbar suspends until the
    // snackbar is dismissed or its action is pressed.
    messages.transformCollect { errorMessage ->
      snackbarHostState.showSnackbar(
        errorMessage.resolve(context),
        context.getString(CommonStrings.actionLabel),
        SnackbarDuration.Indefinite,
      )
    }
  }
}

@Composable
fun VehicleDetailsFabContent(state: VehicleDetailsState, onShowCallDriverDialog: (Boolean) -> Unit) {
  when (state) {
    is VehicleDetailsState.Loaded -> {
      if (state.isCallDriverFabVisible()) {
        val modifier = Modifier.padding(end = 16.dp, bottom = 16.dp)
        FloatingActionButton(
          onClick = {
            if (state.isCallDriverEnabled()) {
              AnalyticsTracker.track(CallDriverClicked)
              onShowCallDriverDialog(true)
            }
          },
          enabled = state.isCallDriverEnabled(),
          modifier = modifier,
        ) {
          Icon(
            painter = painterResource(IconResources.callDriver),
            contentDescription = stringResource(DetailsStrings.callDriverDescription),
            tint =
              if (state.isCallDriverEnabled()) Color.White else AppTheme.getThemeColors().primary,
          )
        }
      }
    }
    is VehicleDetailsState.Loading -> {}
  }
}
