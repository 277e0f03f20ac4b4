/*
 * Checks the ride-creation rules from the view models up: how the step flow skips confirmed steps
 * and returns from a reopened one, the prebooking time window, the passenger limit and type check,
 * saving and removing favourite places in search, and that the ready section redraws for a new
 * state. Most tests drive a view model directly and read its state or its Rx observers. The search
 * test runs the main looper by hand so posted work finishes before state is read. Only the last
 * test renders Compose, through AppDriver, and reads the texts on screen.
 */
package ride

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.filters.SearchFilters
import app.location.LocationData
import app.navigation.AppNavigationConfig
import app.places.SearchState
import app.places.SearchState.PlaceSelected.PlaceKind
import app.places.SearchViewModel
import app.search.ready.ReadyStateContent
import app.places.Station
import app.search.storage.PreferencesAddressFavoriteStore
import app.sylavo.PassengerListViewModel
import app.text.UiText
import com.dormeria.feature.ride.creation.StartData
import com.dormeria.feature.ride.creation.actions.util.PassengerDatabase
import com.dormeria.feature.ride.creation.search.repositories.SavedAddresses
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import com.dormeria.lib.ride.models.creation.BookingConstraints
import core.AppSettings
import onboarding.SelectedPassenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import support.AppDriver
import ride.creation.viewmodel.RideViewModel
import ride.creation.viewmodel.RideViewModel.Step
import viewmodel.PrebookingViewModel
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class RideRulesTest {
    /**
     * Every station gets the same coordinates; only the name differs, and it is also passed as the
     * location's label.
     */
    private fun station(name: String) = Station(name, "", LocationData.Location(52.5, 13.4, name))

    @Test
    fun stepsSkipWhatIsConfirmedAndAStepOpenedAgainReturnsToTheLaterOne() {
        val ride = RideViewModel(StartData())
        ride.selectStation(station("A"))
        ride.proceed()
        // Once a departure is chosen, proceed lands on ARRIVAL, and after the arrival on
        // RIDE_TYPE.
        assertEquals(Step.ARRIVAL, ride.currentStep)
        ride.selectStation(station("B"))
        ride.proceed()
        assertEquals(Step.RIDE_TYPE, ride.currentStep)
        ride.rideType.selectLater()
        // Choosing later puts PREBOOKING in the flow; continuing from it lands on OPTIONS.
        assertEquals(Step.PREBOOKING, ride.currentStep)
        ride.prebooking.onContinueClicked()
        assertEquals(Step.OPTIONS, ride.currentStep)

        // a confirmed step opened again goes back to where it was opened
        ride.options.selectOrigin()
        assertEquals(Step.DEPARTURE, ride.currentStep)
        ride.proceed()
        // The reopened DEPARTURE is not added a second time: each step stays in the list once, in
        // its first order.
        assertEquals(listOf(Step.DEPARTURE, Step.ARRIVAL, Step.RIDE_TYPE, Step.PREBOOKING, Step.OPTIONS), ride.steps.value)

        // now instead of later needs no time; later again asks for one
        ride.options.selectTime()
        ride.rideType.selectNow()
        // Switching to now from the time option drops PREBOOKING and returns straight to OPTIONS,
        // while later makes PREBOOKING current again.
        assertEquals(Step.OPTIONS, ride.currentStep)
        ride.options.selectTime()
        ride.rideType.selectLater()
        assertEquals(Step.PREBOOKING, ride.currentStep)
        ride.back()
        // Back from PREBOOKING goes to the step before it in the list.
        assertEquals(Step.RIDE_TYPE, ride.currentStep)
    }

    @Test
    fun prebookingTakesTimesFromHalfAnHourToThirtyDaysAhead() {
        val now = ZonedDateTime.now()
        // Both ends are inclusive: 29 minutes is refused, 30 minutes and exactly 30 days are
        // accepted, 30 days and one minute is refused; one shared now keeps each boundary exact.
        assertFalse(PrebookingViewModel.isBookable(now.plusMinutes(29), now))
        assertTrue(PrebookingViewModel.isBookable(now.plusMinutes(30), now))
        assertTrue(PrebookingViewModel.isBookable(now.plusDays(30), now))
        assertFalse(PrebookingViewModel.isBookable(now.plusDays(30).plusMinutes(1), now))
    }

    @Test
    fun passengersStayWithinTheRidesLimitAndTypes() {
        // The constraints carry the count 2 and the single type "adult".
        val model = PassengerListViewModel(emptyList(), BookingConstraints(2, listOf("adult")), PassengerDatabase.instance.passengerDao())
        val rows = mutableListOf<Int>()
        val dialogs = mutableListOf<UiText>()
        // Each emitted list adds its size, so rows.last() is the latest count.
        model.observePassengers().subscribe { rows += it.size }
        model.observeErrorDialog().subscribe { dialogs += it }
        model.addPassenger(SelectedPassenger("child", "Ann", "Bo"))
        repeat(3) { model.addPassenger(SelectedPassenger("adult", "Ann", "Bo $it")) }
        // Four attempts: the child is refused for its type, the first two adults are added and the
        // third is refused at the limit, so the last list has 2 rows and 2 error dialogs came out.
        assertEquals(2, rows.last())
        assertEquals(2, dialogs.size)
    }

    @Test
    fun favouritesAreSavedAndRemovedAndAnUnknownQueryFindsNothing() {
        val preferences = AppSettings.instance.sharedPreferences()
        val search = SearchViewModel(AppNavigationConfig.instance.apiService, PreferencesAddressFavoriteStore(preferences), preferences)
        // Runs work the view model posted while being built, before the first query.
        ShadowLooper.idleMainLooper()
        search.updateQuery("Market", PlaceKind.General)
        ShadowLooper.idleMainLooper()
        // A query is expected to leave the PlaceSelected state; the cast throws otherwise.
        val found = search.state.value as SearchState.PlaceSelected
        assertEquals(listOf("Market Square"), found.places.map { it.title })
        assertFalse(found.places.single().isFavorite)

        // The favourite carries the found place's id; the same result row is then expected to show
        // as favourite.
        search.saveFavorite(AddressFavorite("Shop", "Market Square", "Marktweg", found.places.single().placeId))
        assertTrue((search.state.value as SearchState.PlaceSelected).places.single().isFavorite)
        search.clear()
        // The cleared search lists saved places under the favourite's own title, not the place's.
        assertEquals(listOf("Shop"), (search.state.value as SearchState.FilterOptionGroup).savedPlaces.map { it.title() })
        search.removeFavorite(found.places.single().placeId)
        assertTrue((search.state.value as SearchState.FilterOptionGroup).savedPlaces.isEmpty())

        search.updateQuery("Nowhere at all", PlaceKind.General)
        ShadowLooper.idleMainLooper()
        // An unknown query still ends in PlaceSelected, with an empty list rather than another
        // state.
        assertTrue((search.state.value as SearchState.PlaceSelected).places.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun readySectionsShowTheRowsOfANewState() {
        val app = AppDriver.launch()
        // Builds a ready state with the saved-places option on and one FavoritePlace per name, the
        // name filling its first two fields.
        fun ready(vararg saved: String) = SearchState.FilterOptionGroup(
            listOf(SearchState.FilterOptionGroup.FilterOption.SavedPlaces(true)), emptyList(),
            saved.map { SearchState.FilterOptionGroup.ReadyItem.FavoritePlace(it, it, "") }, emptyList(), emptyList(),
            SearchFilters(emptyList()), SavedAddresses(SavedAddresses.SavedAddress.None, SavedAddresses.SavedAddress.None), false,
        )
        // A Compose state, so assigning a new value recomposes ReadyStateContent.
        val state = mutableStateOf(ready("Shop"))
        app.activity.setContentView(ComposeView(app.activity).apply { setContent { ReadyStateContent(state.value, {}) } })
        app.frames()
        state.value = ready("Gym", "Pool")
        app.frames()
        assertTrue("${app.texts()}", app.texts().containsAll(listOf("Gym", "Pool")))
    }
}
