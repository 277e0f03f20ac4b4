package ride

import app.navigation.AppNavigationConfig
import app.search.ui.SearchFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import support.AppDriver

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RideCreationTest {

    private fun RideScreen.search(field: String, query: String, result: String) {
        tap(field)
        assertTrue(app.screen is SearchFragment)
        type(query)
        tap(result)
    }

    @Test
    fun pointsFromSearchThenOffersThenBooking() {
        val screen = RideScreen(AppDriver.launch())
        println("TEXTS0 " + screen.texts())
        screen.search(screen.texts()[screen.texts().indexOf("Departure") + 1], "Market", "Market Square")
        println("TEXTS1 " + screen.texts())
        screen.tap("Set point")
        println("TEXTS2 " + screen.texts())
        screen.search("Where to?", "Harbour", "East Harbour")
        screen.tap("Set point")
        println("TEXTS3 " + screen.texts())
        println("MARKERS " + screen.map.visibleMarkers().map { it.position })
        screen.tap("Now")
        println("TEXTS4 " + screen.texts())
        screen.tap("1 passenger")
        println("TEXTS5 " + screen.texts() + " " + screen.app.screen)
        screen.app.back()
        println("TEXTS6 " + screen.texts() + " " + screen.app.screen)
        screen.tap("Continue")
        println("TEXTS7 " + screen.texts())
    }
}
