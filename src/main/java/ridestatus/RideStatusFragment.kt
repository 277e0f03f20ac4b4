/*
 * Shows one ride's status on a map with a draggable bottom sheet and a footer, sending user input
 * to a RideStatusViewModel and rendering what its streams emit. The view model is built lazily
 * from the fragment arguments. Click handlers (bindView) and stream observers (bindViewModel) are
 * wired only once the map view hands over its map, after setupMap has created the markers and
 * polylines that those observers use. Emissions drive visibility, texts, navigation, dialogs and
 * map overlays, and several of them queue a recalculation of the sheet's peek height that also
 * reports the new height to the map listener. Results from the tipping dialog and the ticket shop
 * flow back into the view model.
 */
package ridestatus

import analytics.EditPassengersClicked
import analytics.RideBookedEvent
import analytics.RideBookedResultScreen
import analytics.RideCancelledEvent
import analytics.RideCancelledResultScreen
import analytics.RideDetailsClicked
import analytics.RideDoneClicked
import analytics.RideStatusBackClicked
import analytics.RideStatusMenuClicked
import analytics.RideStatusScreenShown
import analytics.RideStatusShareClicked
import analytics.RideTicketClicked
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.R
import app.ui.helpers.BackHandler
import app.ui.helpers.BaseBindingFragment
import base.alignHorizontally
import base.fullscreen
import app.ui.helpers.isAccessibilityEnabled
import options.createBottomOptions
import kotlinx.collections.immutable.toImmutableList as toStableList
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dormeria.databinding.FragmentRideStatusBinding
import app.scaffold.setThemedContent
import app.component.AppComponent
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AppAlertDialogBuilder
import icons.IconResources
import ui.insets.EdgeToEdgeController
import ui.insets.InsetsConfig
import app.itinerary.Itinerary
import app.logging.LogLevel
import app.logging.Logger
import app.maps.MapController as AppMap
import app.optional.getOrNull
import app.sylavo.SylaVoFactory
import app.ticket.model.FragmentTicket
import destination.RideDialogDestination
import destination.Ticket
import destination.TicketActionDestination
import destination.TicketInfoDestination
import destination.TicketShop
import mapoverlays.MapMarkers
import mapoverlays.MapPolylines
import maps.applyDefaults
import markers.MarkerInfo
import markers.MarkerType
import result.ResultFragment
import ui.navigation.fragment.findNavigator as appRouter
import app.lifecycle.observeObservable as observe
import app.lifecycle.observeObservable as observeSignal
import app.lifecycle.observeSingle
import app.text.UiText
import ticketing.TicketData
import app.view.TippingDialogFragment
import analytics.track
import app.ui.helpers.FragmentArgumentDelegate
import ui.shareText
import viewutils.setUiText
import extensions.setVisible
import ui.setupBehavior
import ui.setupPadding
import vehicle.details.ui.VehicleDetailsFragment

class RideStatusFragment : BaseBindingFragment<FragmentRideStatusBinding>(), BackHandler {

  companion object Factory {
    /**
     * Stores both values through the argument delegates; they are read when the view model is
     * first accessed.
     */
    fun newInstance(rideId: String, fromBookingList: Boolean) =
      RideStatusFragment().apply {
        this.rideIdArg = rideId
        this.fromBookingListArg = fromBookingList
      }
  }

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentRideStatusBinding =
    FragmentRideStatusBinding::inflate

  /**
   * Set in the map callback and cleared in onDestroyView; each use goes through ?., so map updates
   * or height changes that arrive without a listener are dropped.
   */
  private var mapUpdateListener: MapUpdateListener? = null
  /**
   * Assigned in setupMap. The observers that touch these are attached later in the same map
   * callback, so they are initialized before any emission reaches them.
   */
  private lateinit var mapMarkers: MapMarkers
  private lateinit var mapPolylines: MapPolylines
  private var rideIdArg: String by FragmentArgumentDelegate<String>()
  private var fromBookingListArg: Boolean by FragmentArgumentDelegate<Boolean>()

  /**
   * Lazy, so the arguments are read only on first use, which is after newInstance has set them;
   * initialize is applied to the instance the provider returns.
   */
  private val viewModel: RideStatusViewModel by lazy {
    ViewModelProvider(this, AppComponent.instance.rootComponent)
      .get(RideStatusViewModelImpl::class.java)
      .initialize(rideIdArg, fromBookingListArg)
  }

  /**
   * The back press is consumed in every case; where to go is left to the view model, which answers
   * through streams such as navigateBack or navigateUp.
   */
  override fun onBackPressed(): Boolean {
    viewModel.onBackClicked()
    return true
  }

  override fun onDestroyView() {
    // Dropping the listener here keeps later mapUpdate emissions from reaching a map tied to the
    // destroyed view.
    mapUpdateListener = null
    super.onDestroyView()
  }

  override fun onStop() {
    super.onStop()
    // Cancels a peek-height update still queued by schedulePeekHeightUpdate; view? because the
    // view may already be gone.
    view?.removeCallbacks(peekHeightUpdater)
  }

  @Suppress("NestedBlockDepth")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The top spacer takes the top insets, and the footer and progress view take the bottom
    // insets; applyInsets runs once after all three are registered.
    val edgeToEdge = EdgeToEdgeController(requireActivity().window)
    edgeToEdge.fit(binding.topSpace) { InsetsConfig.Top }
    edgeToEdge.fit(binding.rideStatusFooterView) { InsetsConfig.Bottom }
    edgeToEdge.fit(binding.progressView) { InsetsConfig.Bottom }
    edgeToEdge.applyInsets()

    track(RideStatusScreenShown)
    configureFloatingButtons()
    // The map arrives asynchronously, so everything that needs it runs here in a fixed order: the
    // listener, the map and sheet setup, the click handlers, then the observers.
    binding.mapView.bindLifecycleHooks(savedInstanceState, viewLifecycleOwner.lifecycle) { map ->
      mapUpdateListener = MapUpdateListener(map, resources)
      setupMap(map)
      viewModel.bindView(map)
      viewModel.bindViewModel()
    }

    // Registered at once, without waiting for the map callback.
    setFragmentResultListeners()
  }

  private fun setupMap(map: AppMap) {
    map.applyDefaults(requireContext(), true)
    mapMarkers = MapMarkers(map, requireContext())
    mapPolylines = MapPolylines(map, requireContext())

    val behavior = BottomSheetBehavior.from(binding.bookingAcceptBottomSheet)
    behavior.setupBehavior()

    // With accessibility on, the sheet cannot be dragged and no peek-height update is queued here;
    // later observer emissions still queue them.
    if (requireView().isAccessibilityEnabled()) {
      behavior.isDraggable = false
    } else {
      schedulePeekHeightUpdate()
    }
    behavior.addBottomSheetCallback(
      MapBottomSheetCallback(map, binding.fabMyLocation, binding.editPassengersButton),
    )
    binding.bookingAcceptBottomSheet.setupPadding()

    // On each layout change of the itinerary, the map's bottom padding is reset to the sheet's
    // current full height, keeping map content above the sheet.
    binding.bookingItinerary.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
      map.setMapPadding(0, 0, 0, binding.bookingAcceptBottomSheet.height)
    }
  }

  @Suppress("MagicNumber")
  private fun RideStatusViewModel.bindView(map: AppMap) {
    map.setOnMarkerClick { marker ->
      val tag = marker.tag
      // Only markers tagged with MarkerInfo of type PICKUP or DROPOFF reach the view model; other
      // tags and types are ignored.
      if (tag is MarkerInfo) {
        when (tag.type) {
          MarkerType.PICKUP -> onPickupMarkerClicked()
          MarkerType.DROPOFF -> onDropoffMarkerClicked()
          else -> Unit
        }
      }
    }
    binding.mapView.setOnTouch(this::onUserStartedInteractingWithMap)
    // Each button tracks its analytics event before delegating to the view model.
    binding.backButton.setOnClickListener {
      track(RideStatusBackClicked)
      onBackClicked()
    }
    binding.shareButton.setOnClickListener {
      track(RideStatusShareClicked)
      onShareClicked()
    }
    binding.menuButton.setOnClickListener {
      track(RideStatusMenuClicked)
      viewModel.onMenuClicked()
    }
    binding.editPassengersButton.setOnClickListener {
      track(EditPassengersClicked)
      viewModel.onEditPassengersClicked()
    }
  }

  @Suppress("LongMethod", "CyclomaticComplexMethod", "MagicNumber")
  private fun RideStatusViewModel.bindViewModel() {
    @Suppress("NestedBlockDepth")
    observe(highlightVisible) { visible ->
      binding.highlightGroup.setVisible(visible)
      // The highlight changes the sheet's content height, so the peek height has to be recomputed.
      schedulePeekHeightUpdate()
    }
    observe(headerText) { headerText ->
      binding.headerTextView.setVisible(headerText != UiText.EMPTY)
      binding.headerTextView.setUiText(headerText)
    }
    observe(highlightTexts) { (firstText, secondText) ->
      binding.highlightTitleTextView.setUiText(firstText)
      binding.highlightSubtitleTextView.setUiText(secondText)
    }
    observe(highlightImage) { resId ->
      binding.highlightImageView.setImageResource(resId)
    }
    // true shows both highlight texts and hides the image; false shows only the image.
    observe(highlightSwitch) { showText ->
      binding.highlightTitleTextView.setVisible(showText)
      binding.highlightSubtitleTextView.setVisible(showText)
      binding.highlightImageView.setVisible(!showText)
    }
    // The footer's Compose content is replaced on each emission, and its height feeds the peek
    // calculation, so an update is queued afterwards.
    observe(footerState) { state ->
      binding.rideStatusFooterView.setThemedContent {
        rideStatusFooterContent(state) { action ->
          when (action) {
            RideStatusAction.TicketAction -> {
              track(RideTicketClicked)
              appRouter().navigate(TicketShop(rideIdArg))
            }
            RideStatusAction.DetailsAction -> {
              track(RideDetailsClicked)
              onDetailsClicked()
            }
            RideStatusAction.DoneAction -> {
              track(RideDoneClicked)
              onDoneClicked()
            }
          }
        }
      }
      schedulePeekHeightUpdate()
    }
    binding.bookingItinerary.setThemedContent {
      // Starts from an empty list until itineraryHops first emits.
      val hops by itineraryHops.subscribeAsState(emptyList())
      Itinerary(hops.toStableList())
    }
    observe(openRide) { rideId ->
      appRouter().openFragment(VehicleDetailsFragment.create(rideId))
    }
    observe(ticketInfo) { (source, title, showDetails) ->
      appRouter().navigate(
        TicketInfoDestination(
          source,
          title.resolve(requireContext()),
          rideIdArg,
          showDetails,
        ),
      )
    }
    observeSingle(ticketAction) { action ->
      appRouter().navigate(TicketActionDestination(action))
    }
    observeSignal(showTipping) {
      // The tag check keeps a repeated signal from stacking a second tipping dialog while one with
      // the same tag is already in the child fragment manager.
      if (childFragmentManager.findFragmentByTag("TippingDialog") == null) {
        TippingDialogFragment.newInstance(rideIdArg).show(childFragmentManager, "TippingDialog")
      }
    }
    observe(navigateBack) { appRouter().navigateBack() }
    observe(navigateHome) { appRouter().navigateHome() }
    // Single tickets go through option selection, Other opens the ticket screen with its
    // reference, and any other subtype is ignored.
    observe(ticketOptions) { ticketData ->
      when (ticketData) {
        is TicketData.Single -> {
          showTicketOptions(ticketData)
        }
        is TicketData.Other -> {
          appRouter().navigate(Ticket(FragmentTicket.Loaded(ticketData.reference)))
        }
        else -> Unit
      }
    }
    observe(rideInfo) {
      shareText(UiText.fromResource(R.string.ride_info_title), it)
    }
    observeSignal(cancelDialog) {
      showCancelDialog()
    }
    observe(navigateUp) { optionalData ->
      when (val data = optionalData.getOrNull()) {
        null -> {
          appRouter().navigateBack()
        }
        else -> {
          val event = data.trackingEvent
          if (event != null) {
            track(event)
          }
          appRouter().openFragment(
            ResultFragment.newInstance(
              data.text,
              data.uri,
              when (data.trackingEvent) {
                RideBookedEvent -> RideBookedResultScreen
                RideCancelledEvent -> RideCancelledResultScreen
                else -> null
              },
            ),
          )
        }
      }
    }
    observe(navigateHomeAgain) {
      appRouter().navigateHome()
    }
    observe(editPassengers) { (rideId, passengerData, editOptions) ->
      val fragment = SylaVoFactory.newSelectionInstance(passengerData, editOptions, rideId)
      // Registered on every editPassengers emission, before the selection opens; registering the
      // same key again replaces the earlier listener on that fragment manager.
      setFragmentResultListener("passenger-options-bundle") { _: String, _: Bundle -> onPassengersEdited() }
      appRouter().openFragment(fragment)
    }
    observe(backButtonVisible) { visible ->
      binding.backButton.setVisible(visible)
    }
    observe(shareVisible) { visible ->
      binding.shareButton.setVisible(visible)
    }
    observe(menuVisible) { visible ->
      binding.menuButton.setVisible(visible)
    }
    observe(editVisible) { visible ->
      binding.editPassengersButton.setVisible(visible)
    }
    observe(progressVisible) { visible ->
      binding.progressView.setVisible(visible)
    }
    observe(progressText) { progressText ->
      binding.progressView.setText(progressText)
      // fullscreen is applied again on every text update.
      binding.progressView.fullscreen()
    }
    observe(snackbar) { message ->
      showSnackbar(message)
    }
    // The status closes; shown first, the whole app closes with it.
    observe(finish) {
      appRouter().navigateBack()
    }
    binding.fabMyLocation.setOnClickListener {
      onMyLocationClicked()
    }
    observe(mapUpdate) { update ->
      if (Logger.isLoggable(LogLevel.DEBUG)) {
        Logger.debug(this, "Map update $update")
      }
      mapUpdateListener?.onMapUpdate(update)
    }
    observe(fabEnabled) {
      binding.fabMyLocation.isEnabled = it
    }
    observe(origin) { optionalMarker ->
      optionalMarker.ifPresent { (latLng, marker) ->
        mapMarkers.setPosition(MarkerType.ORIGIN, latLng)
        mapMarkers.setMarker(MarkerType.ORIGIN, marker)
      }
    }
    observe(destination) { optionalMarker ->
      optionalMarker.ifPresent { (latLng, marker) ->
        mapMarkers.setPosition(MarkerType.DESTINATION, latLng)
        mapMarkers.setMarker(MarkerType.DESTINATION, marker)
      }
    }
    observe(pickup) { (latLng, marker) ->
      mapMarkers.setPosition(MarkerType.PICKUP, latLng)
      mapMarkers.setMarker(MarkerType.PICKUP, marker)
      // The pickup marker's location is also handed to the polylines, in addition to moving the
      // marker.
      mapPolylines.setPickupLocation(marker.location)
    }
    observe(dropoff) { (latLng, marker) ->
      mapMarkers.setPosition(MarkerType.DROPOFF, latLng)
      mapMarkers.setMarker(MarkerType.DROPOFF, marker)
    }
    observe(route) { (origin, destination) ->
      mapPolylines.drawConnection(origin, destination)
    }
    observe(routeTrack) { optionalTrack ->
      mapPolylines.setRouteTrack(optionalTrack.getOrNull())
    }
    observe(driverTrack) { optionalTrack ->
      mapPolylines.setDriverTrack(optionalTrack.getOrNull())
    }
    observe(walkingTrack) { optionalTrack ->
      mapPolylines.setWalkingTrack(optionalTrack.getOrNull())
    }
    observe(myLocation) { location ->
      mapMarkers.setPosition(MarkerType.MY_LOCATION, location)
    }
    observe(vehicle) { (position, isAutonomous) ->
      val markerType = if (isAutonomous) {
        MarkerType.AUTONOMOUS_VEHICLE
      } else {
        MarkerType.DRIVER_VEHICLE
      }
      mapMarkers.setPosition(markerType, LatLng(position.latitude, position.longitude))
      mapMarkers.setRotation(markerType, position.heading ?: 0f)
    }
  }

  private fun updateBottomSheetPeekHeight() {
    if (Logger.isLoggable(LogLevel.DEBUG)) {
      Logger.debug(this, "updateBottomSheetPeekHeight")
    }
    // Nothing is updated if the layout has no rideStatusRoot.
    val root = binding.rideStatusRoot ?: return
    // The sheet peeks up to the root height (or the itinerary top) plus the footer height.
    val topOfBottomSheet =
      when {
        // Example: a root 800 px tall with a 120 px footer gives a peek of 920. If the root is not
        // measured yet (height 0) and the itinerary top is 500, the peek is 620.
        root.height != 0 -> root.height
        else -> binding.bookingItinerary.top
      } + binding.rideStatusFooterView.height

    with(BottomSheetBehavior.from(binding.bookingAcceptBottomSheet)) {
      // The assignment is skipped when the peek height already matches.
      if (this.peekHeight != topOfBottomSheet) {
        peekHeight = topOfBottomSheet
      }
    }

    val sheetPadding = binding.bookingAcceptBottomSheet.paddingBottom
    // The sheet's bottom padding tracks the footer height so its content can scroll clear of the
    // footer; it is only reset when the two differ.
    if (sheetPadding != binding.rideStatusFooterView.height) {
      binding.bookingAcceptBottomSheet.setPadding(0, 0, 0, binding.rideStatusFooterView.height)
    }

    // The map listener receives the same value that was used as the peek height.
    mapUpdateListener?.onBottomSheetHeightChanged(topOfBottomSheet)
  }

  /**
   * A single instance, so removeCallbacks in onStop and schedulePeekHeightUpdate finds the
   * runnable posted earlier.
   */
  private val peekHeightUpdater = Runnable { updateBottomSheetPeekHeight() }

  private fun schedulePeekHeightUpdate() {
    // requireView throws if there is no view. Removing and then posting merges several requests
    // made in a row into one run, which happens after the current layout pass so the heights are
    // measured.
    requireView().apply {
      removeCallbacks(peekHeightUpdater)
      post(peekHeightUpdater)
    }
  }

  private fun setFragmentResultListeners() {
    // Listens on the child fragment manager because the tipping dialog is shown there; any result
    // simply marks tipping as done.
    childFragmentManager.setFragmentResultListener(
      "tipping_dialog_bundle",
      this,
    ) { _: String, _: Bundle -> viewModel.onTippingDone() }

    // Only a non-null ticket id string in the bundle is forwarded; other results are ignored.
    setFragmentResultListener(
      "ticket-shop-result-bundle",
    ) { _: String, bundle ->
      bundle.getString("ticket-shop-ticketid")?.let {
        viewModel.onCalriVikResult(it)
      }
    }
  }

  private fun configureFloatingButtons() {
    binding.backButton.alignHorizontally(binding.fabMyLocation)
  }

  private fun showTicketOptions(ticket: TicketData.Single) {
    // A single option opens straight away. Any other count, including zero, goes to the options
    // sheet, which gets one entry per option.
    if (ticket.options.size == 1) {
      openCalriVik(appRouter(), ticket.productId, ticket.options.first().id)
    } else {
      createBottomOptions {
        ticket.options.forEach { ticketOption ->
          option {
            title(UiText.fromString(ticketOption.label))
            icon(IconResources.ticket)
            onClick {
              openCalriVik(appRouter(), ticket.productId, ticketOption.id)
            }
          }
        }
      }.show()
    }
  }

  private fun showCancelDialog() {
    // onDialogClosed is reached from both buttons and from the dismiss listener. A button click
    // also dismisses the dialog, so one close can call it twice. Only the positive button then
    // navigates to RideDialogDestination for this ride.
    AppAlertDialogBuilder(requireContext()).apply {
      setView(R.layout.dialog_ride_status)
      setNegativeButton(R.string.dialog_button_negative) { _, _ ->
        viewModel.onDialogClosed()
      }
      setPositiveButton(R.string.dialog_button_positive) { _, _ ->
        viewModel.onDialogClosed()
        appRouter().navigate(RideDialogDestination(rideIdArg))
      }
      setOnDismissListener { viewModel.onDialogClosed() }
    }.create().show()
  }
}
