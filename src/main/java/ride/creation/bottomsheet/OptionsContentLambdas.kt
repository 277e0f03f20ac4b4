/*
 * Holds composable lambdas that render the bottom-sheet option components with fixed literal data.
 * The components range from a lone arrow icon to the full options sheet, the option list and
 * single-option rows. The sheet and summary lambdas pass a fixed state and a callback that ignores
 * changes, so they never update. The list and single-option lambdas remember their own Compose
 * state. Each change builds a new option with withValue and writes it back, which recomposes the
 * lambda. The private read/write pairs are the only path the single-option lambdas use to reach
 * their state.
 */
package ride.creation.bottomsheet

import android.widget.Toast
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.sylavo.ScreenDimenIds
import app.theme.getThemeColors
import rideoptions.RideOptionsState
import util.emptyImmutableList
import util.toImmutableList
import ridemodels.RideOption
import ridemodels.withValue
import app.text.UiText

object OptionsContentLambdas {

    /**
     * contentDescription is null, so accessibility services treat the arrow as decorative; the
     * tint is read from the theme colors on each composition.
     */
    val arrowIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = getThemeColors().iconColor,
        )
    }

    /**
     * Every field is a fixed literal, additionalOptions is empty and the add button is not
     * clickable, so the sheet shows one static Ready state and the no-op callback drops any
     * change.
     */
    val rideOptionsSheetLambda: @Composable () -> Unit = {
        OptionsContent(
            rideOptionsState = RideOptionsState.Ready(
                pickUpAddress = UiText.fromString("Example Road 1"),
                dropOffAddress = UiText.fromString("Example Road 2"),
                departureTimeOptions = UiText.fromString("05:15am"),
                passengersCount = UiText.fromString("1 Passenger"),
                addButtonClickable = false,
                additionalOptions = emptyImmutableList(),
            ),
            onOptionChange = { _ -> },
        )
    }

    /**
     * Renders OptionsContent in the Empty state, again with a callback that discards changes.
     */
    val rideOptionsSummaryLambda: @Composable () -> Unit = {
        OptionsContent(
            rideOptionsState = RideOptionsState.Empty,
            onOptionChange = { _ -> },
        )
    }

    /**
     * The change callback finds the reported option with indexOf, which returns the first equal
     * element, replaces that slot with rideOption.withValue(newValue) and shows a short Toast. The
     * option passed in must still be in the list, since indexOf gives -1 otherwise and the
     * assignment throws. RideOptionContent gets a copy taken at composition, so later writes reach
     * it only through recomposition.
     */
    val optionListLambda: @Composable () -> Unit = {
        val context = LocalContext.current
        val rideOptionsList = remember {
            // remember keeps this list across recompositions, and as a snapshot state list,
            // replacing an element recomposes the lambda; all five entries share id "id" and start
            // with a null value.
            mutableStateListOf<RideOption>(
                RideOption.BooleanRideOption(
                    id = "id",
                    name = "First option",
                    category = RideOption.Category.STORAGE,
                    value = null,
                ),
                RideOption.BooleanRideOption(
                    id = "id",
                    name = "Second Option",
                    category = RideOption.Category.FALLBACK,
                    value = null,
                ),
                RideOption.BooleanRideOption(
                    id = "id",
                    name = "Third Option",
                    category = RideOption.Category.BOOK_FOR_OTHERS,
                    value = null,
                ),
                RideOption.IntegerRideOption(
                    id = "id",
                    name = "Integer Option",
                    category = RideOption.Category.FALLBACK,
                    value = null,
                ),
                RideOption.StringRideOption(
                    id = "id",
                    name = "String Option",
                    category = RideOption.Category.FALLBACK,
                    value = null,
                ),
            )
        }

        RideOptionContent(
            content = rideOptionsList.toList().toImmutableList(),
            onOptionChange = { rideOption, newValue ->
                val updatedRideOptionIndex = rideOptionsList.indexOf(rideOption)
                rideOptionsList[updatedRideOptionIndex] = rideOption.withValue(newValue)
                Toast.makeText(
                    context,
                    "Option ${rideOption.name} clicked, value changed: $newValue",
                    Toast.LENGTH_SHORT,
                ).show()
            },
        )
    }

    /**
     * isChecked falls back to false while the value is null. The click handler rereads the state
     * rather than the rideOption captured at composition, then casts the result of withValue back
     * to BooleanRideOption. Example: a first click with true stores value true, the lambda
     * recomposes and isChecked becomes true.
     */
    val booleanOptionLambda: @Composable () -> Unit = {
        val state = remember {
            mutableStateOf(
                RideOption.BooleanRideOption(
                    id = "id",
                    name = "Boolean option",
                    category = RideOption.Category.STORAGE,
                    value = null,
                ),
            )
        }
        val rideOption = readBooleanOption(state)
        BooleanRideOption(
            displayName = rideOption.name, isChecked = rideOption.value ?: false, startPadding = ScreenDimenIds.dimenId10,
            onClick = { newState ->
                val updatedRideOption = readBooleanOption(state).withValue(newState) as RideOption.BooleanRideOption
                writeBooleanOption(state, updatedRideOption)
            },
        )
    }

    /**
     * Follows the boolean flow: a null value shows as 0, and clicking to 3 stores an option with
     * value 3, so the row then shows 3.
     */
    val integerOptionLambda: @Composable () -> Unit = {
        val state = remember {
            mutableStateOf(
                RideOption.IntegerRideOption(
                    id = "id",
                    name = "Integer option",
                    category = RideOption.Category.BOOK_FOR_OTHERS,
                    value = null,
                ),
            )
        }
        val rideOption = readIntegerOption(state)
        IntegerRideOption(
            displayName = rideOption.name,
            value = rideOption.value ?: 0,
            startPadding = ScreenDimenIds.dimenId10,
            onClick = { newValue ->
                val updatedRideOption = readIntegerOption(state).withValue(newValue) as RideOption.IntegerRideOption
                writeIntegerOption(state, updatedRideOption)
            },
        )
    }

    /**
     * A null value shows as the empty string; each onValueChanged stores a new StringRideOption,
     * so the field shows the last text written.
     */
    val stringOptionLambda: @Composable () -> Unit = {
        val state = remember {
            mutableStateOf(
                RideOption.StringRideOption(
                    id = "id",
                    name = "String option",
                    category = RideOption.Category.FALLBACK,
                    value = null,
                ),
            )
        }
        val rideOption = readStringOption(state)
        StringRideOption(
            displayName = rideOption.name,
            value = rideOption.value ?: "",
            startPadding = ScreenDimenIds.dimenId10,
            onValueChanged = { newValue ->
                val updatedRideOption = readStringOption(state).withValue(newValue) as RideOption.StringRideOption
                writeStringOption(state, updatedRideOption)
            },
        )
    }

    // Accessors for the remembered option states.

    private fun readBooleanOption(state: MutableState<RideOption.BooleanRideOption>): RideOption.BooleanRideOption {
        return readBooleanValue(state)
    }

    /**
     * Forwards to writeBooleanValue; the integer and string pairs below use the same layering with
     * no extra logic.
     */
    private fun writeBooleanOption(
        state: MutableState<RideOption.BooleanRideOption>,
        rideOption: RideOption.BooleanRideOption,
    ) {
        writeBooleanValue(state, rideOption)
    }

    private fun readBooleanValue(state: MutableState<RideOption.BooleanRideOption>): RideOption.BooleanRideOption {
        // Reading state.value during composition subscribes the caller to later writes, while
        // reading it inside a click handler does not.
        return state.value
    }

    private fun writeBooleanValue(
        state: MutableState<RideOption.BooleanRideOption>,
        value: RideOption.BooleanRideOption,
    ) {
        // mutableStateOf uses structural equality by default, so writing an option equal to the
        // current one neither notifies readers nor recomposes.
        state.value = value
    }

    private fun readIntegerOption(state: MutableState<RideOption.IntegerRideOption>): RideOption.IntegerRideOption {
        return readIntegerValue(state)
    }

    private fun writeIntegerOption(
        state: MutableState<RideOption.IntegerRideOption>,
        rideOption: RideOption.IntegerRideOption,
    ) {
        writeIntegerValue(state, rideOption)
    }

    private fun readIntegerValue(state: MutableState<RideOption.IntegerRideOption>): RideOption.IntegerRideOption {
        return state.value
    }

    private fun writeIntegerValue(
        state: MutableState<RideOption.IntegerRideOption>,
        value: RideOption.IntegerRideOption,
    ) {
        state.value = value
    }

    private fun readStringOption(state: MutableState<RideOption.StringRideOption>): RideOption.StringRideOption {
        return readStringValue(state)
    }

    private fun writeStringOption(
        state: MutableState<RideOption.StringRideOption>,
        rideOption: RideOption.StringRideOption,
    ) {
        writeStringValue(state, rideOption)
    }

    private fun readStringValue(state: MutableState<RideOption.StringRideOption>): RideOption.StringRideOption {
        return state.value
    }

    private fun writeStringValue(
        state: MutableState<RideOption.StringRideOption>,
        value: RideOption.StringRideOption,
    ) {
        state.value = value
    }
}
