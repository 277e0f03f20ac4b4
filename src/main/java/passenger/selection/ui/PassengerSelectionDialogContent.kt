/*
 * Renders a modal dialog for adding a passenger, driven by a PassengerSelectionState and reporting
 * every user action as a PassengerSelectionEvent through a single callback. The dialog stacks a
 * title, an arrow-driven pager of passenger types, a height-capped lazy column holding animated
 * name fields and the option list, and a cancel/confirm button row. The lazy column's cap is the
 * dialog's maximum height minus the fixed heights of the other three parts, so those parts and the
 * height constants at the end must stay in step. Page changes are reported only after the pager's
 * scroll animation ends. A sample state with options is also exposed.
 */
package passenger.selection.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.dropdown.TextActionButton
import app.dropdown.LabeledOutlinedTextField
import app.sylavo.ScreenStringIds
import app.theme.AppTypography
import app.theme.AppTheme
import app.text.UiTextResolver.resolve as resolveUiText
import app.text.UiText
import app.passengerselection.PassengerSelection
import app.options.OptionType
import app.options.Traveller
import app.customer.Customer
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import passenger.selection.ui2.PassengerSelectionOptionsContent
import kotlinx.coroutines.launch

@Composable
fun PassengerSelectionDialogContent(
    state: PassengerSelectionState,
    onClick: (PassengerSelectionEvent) -> Unit,
) {

    // Dismissing the dialog by tapping outside or pressing back sends BackClicked, the same event
    // as the cancel button. Turning off the platform default width lets the card's 85% width apply
    // to the screen rather than to the platform's narrower default.
    Dialog(
        onDismissRequest = {
            onClick(PassengerSelectionEvent.BackClicked)
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The card's maximum height is 80% of the screen height, the same fraction as
        // MaxDialogHeightPercentage, which calculateHeightOfLazyColumn uses to size the scrolling
        // middle.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.8f)
        ) {
            // Computed once per composition and passed to TextButtons, which uses it both to
            // enable the confirm button and to guard its click.
            val confirmEnabled =
                isConfirmEnabled(state)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Title(title = resolveUiText(state.addPassengerTitle))
                // The pager reads its page count through a lambda on the current state, so a
                // change in the passenger type list changes the page count. Every page change is
                // forwarded as SelectedIndexChanged with the new index.
                PassengerSelector(
                    initialPage = state.selectedIndex,
                    pageCount = {
                        state.sylaVo.size
                    },
                    state.sylaVo.toImmutableList(),
                    showArrows = state.showArrows,
                ) {
                    onClick(
                        PassengerSelectionEvent.SelectedIndexChanged(
                            it
                        )
                    )
                }

                // Capping the lazy column keeps the button row inside the card: only this middle
                // part scrolls, while the title, the selector and the buttons keep their fixed
                // heights.
                val maxLazyColumnHeight = calculateHeightOfLazyColumn()
                LazyColumn(
                    modifier = androidx.compose.ui.Modifier
                        .heightIn(max = maxLazyColumnHeight)
                ) {
                    item {
                        // The minimum height of 1dp keeps this item from collapsing to zero height
                        // while the name fields are hidden.
                        Box(
                            modifier = androidx.compose.ui.Modifier
                                .fillMaxWidth()
                                .heightIn(min = 1.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            AnimatedNameInputFields(
                                visible = state.onboardingContent is OnboardingContent.NameInput,
                                onboardingContent = state.onboardingContent,
                                onEvent = onClick
                            )
                        }
                    }
                    item {
                        // Each change in the options content arrives as the option plus an untyped
                        // value and is forwarded unchanged inside OptionValueChanged.
                        PassengerSelectionOptionsContent(
                            optionItems = state.optionItems.toImmutableList()
                        ) { optionItem: PassengerSelection.PassengerOption, value: Any ->
                            onClick(
                                PassengerSelectionEvent.OptionValueChanged(
                                    optionItem,
                                    value
                                )
                            )
                        }
                    }
                }

                TextButtons(
                    enabled = confirmEnabled,
                    state.cancelLabel,
                    state.confirmLabel,
                    onFirstClick = { onClick(PassengerSelectionEvent.BackClicked) },
                    onSecondClick = { onClick(PassengerSelectionEvent.ConfirmClicked) }
                )
            }
        }
    }
}

// Height left for the lazy column once the title, the passenger selector and the button row are taken from the dialog height.
@Composable
private fun calculateHeightOfLazyColumn(
    titleHeight: Dp = TopAppBarHeight,
    passengerSelectorHeight: Dp = PassengerSelectorHeight,
    textButtonsHeight: Dp = TextButtonsHeight,
    phoneHeight: Dp = LocalConfiguration.current.screenHeightDp.dp * MaxDialogHeightPercentage
): Dp {
    // Equivalent to phoneHeight minus the three fixed heights. For a screen 800dp tall,
    // phoneHeight is 640dp and the fixed parts sum to 48 + 56 + 48 = 152dp, so the ratio is 1 -
    // 152/640 = 0.7625 and the result is 488dp. If the fixed parts exceed phoneHeight, the result
    // is negative.
    val availableRatio = 1 - (titleHeight + passengerSelectorHeight + textButtonsHeight) / phoneHeight
    return availableRatio * phoneHeight
}

@Composable
private fun AnimatedNameInputFields(
    visible: Boolean,
    onboardingContent: OnboardingContent,
    onEvent: (PassengerSelectionEvent) -> Unit
) {
    // The safe cast falls back to empty strings when the content is not NameInput, so the fields
    // show empty text while the exit animation runs.
    val firstName = (onboardingContent as? OnboardingContent.NameInput)?.firstName ?: ""
    val lastName = (onboardingContent as? OnboardingContent.NameInput)?.lastName ?: ""


    // Fading in and expanding vertically makes the surrounding lazy column item grow smoothly
    // instead of jumping when name input becomes visible.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        NameInputFields(
            firstName = firstName,
            lastName = lastName,
            onFirstNameChange = { firstName ->
                onEvent(PassengerSelectionEvent.FirstNameChanged(firstName))
            },
            onLastNameChange = { lastName ->
                onEvent(PassengerSelectionEvent.LastNameChanged(lastName))
            }
        )
    }
}

@Composable
private fun NameInputFields(
    firstName: String,
    lastName: String,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit
) {

    Column(
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // ImeAction.Next moves focus to the last-name field, and ImeAction.Done on that field ends
        // input.
        LabeledOutlinedTextField(
            value = firstName,
            label = UiText.fromStringId(ScreenStringIds.first_name),
            onValueChange = onFirstNameChange,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            imeAction = ImeAction.Next
        )
        Spacer(androidx.compose.ui.Modifier.height(8.dp))
        LabeledOutlinedTextField(
            value = lastName,
            label = UiText.fromStringId(ScreenStringIds.last_name),
            onValueChange = onLastNameChange,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            imeAction = ImeAction.Done
        )
        Spacer(androidx.compose.ui.Modifier.height(8.dp))
    }
}

@Composable
private fun Title(title: String) {
    // The box height is TopAppBarHeight, the same value subtracted in calculateHeightOfLazyColumn.
    // Changing one without the other throws off the lazy column cap.
    Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .height(TopAppBarHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = title,
            modifier = androidx.compose.ui.Modifier.padding(start = 24.dp, top = 24.dp),
            style = AppTypography.subtitle1,
        )
    }
}

@Composable
private fun PassengerSelector(
    initialPage: Int,
    pageCount: () -> Int,
    sylaVo: ImmutableList<PassengerSelection.PassengerType>,
    showArrows: Boolean,
    onPageChanged: (Int) -> Unit
) {
    // rememberPagerState applies initialPage only when the pager is first created. Later changes
    // to selectedIndex in the state do not move the pager; only the arrow buttons do.
    val state = rememberPagerState(
        initialPage = initialPage,
        pageCount = pageCount
    )
    val scope = rememberCoroutineScope()
    // The 56dp row height must match PassengerSelectorHeight, which calculateHeightOfLazyColumn
    // subtracts from the dialog height.
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showArrows) {
            IconButton(
                onClick = {
                    scope.launch {
                        // Launched in the remembered scope because scrolling suspends. The target
                        // wraps around, so pressing previous on the first page goes to the last
                        // page.
                        animateToPageAndNotify(
                            state,
                            getPreviousPageIndex(state, sylaVo),
                            onPageChanged
                        )
                    }
                },
                modifier = androidx.compose.ui.Modifier
                    .size(48.dp)
            ) {
                ContentTopAppBarIcons.previous()
            }
        }
        // With user scrolling disabled, swipes cannot change the page. Every change therefore goes
        // through animateToPageAndNotify, which is what keeps the reported index in step with the
        // pager.
        HorizontalPager(
            state = state,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            userScrollEnabled = false
        ) { page ->
            val passengerOption = sylaVo[page]
            // Each page shows the passenger type's icon with its title, plus the subtitle in
            // parentheses when one is set.
            val titleText = resolveUiText(getPassengerLabel(passengerOption))
            Row(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(passengerOption.icon),
                    contentDescription = null,
                    tint = AppTheme.getThemeColors().icon
                )
                Spacer(modifier = androidx.compose.ui.Modifier.width(8.dp))
                Text(
                    text = titleText,
                )
            }
        }
        if (showArrows) {
            IconButton(
                onClick = {
                    scope.launch {
                        // Pressing next on the last page wraps around to page 0.
                        animateToPageAndNotify(
                            state,
                            getNextPageIndex(state, sylaVo),
                            onPageChanged
                        )
                    }
                },
                modifier = androidx.compose.ui.Modifier.size(48.dp)
            ) {
                ContentTopAppBarIcons.next()
            }
        }
    }
}

@Composable
private fun TextButtons(
    enabled: Boolean,
    firstLabel: UiText,
    secondLabel: UiText,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit
) {
    // The 48dp row height must match TextButtonsHeight, which calculateHeightOfLazyColumn
    // subtracts from the dialog height.
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first (cancel) button is always enabled, whatever the confirm state.
        TextActionButton(
            text = resolveUiText(firstLabel),
            onClick = { onFirstClick() },
            style = AppTypography.button
        )
        // The confirm button is disabled visually when enabled is false, and its click handler
        // checks the same flag again before calling onSecondClick.
        TextActionButton(
            enabled = if (enabled)
                true else
                false,
            text = resolveUiText(secondLabel),
            onClick = { if (enabled) onSecondClick() },
            style = AppTypography.button
        )
    }
}


/**
 * Wraps forward with modulo. With 3 pages, page 2 gives (2 + 1) % 3 = 0. This assumes at least one
 * page; a size of zero makes the Int modulo throw.
 */
private fun getNextPageIndex(pagerState: PagerState, sylaVo: List<*>): Int {
    return (pagerState.currentPage + 1) % sylaVo.size
}

/**
 * Calls onPageChanged only after the scroll animation has finished. It reports the page the pager
 * ended on rather than the requested index. If a newer scroll cancels this one, the suspend call
 * throws cancellation and the callback is skipped.
 */
private suspend fun animateToPageAndNotify(
    pagerState: PagerState,
    page: Int,
    onPageChanged: (Int) -> Unit
) {
    pagerState.animateScrollToPage(page).apply {
        onPageChanged(pagerState.currentPage)
    }
}

/**
 * Wraps backward by treating page 0 as one past the last page. With 3 pages, page 0 becomes 3 and
 * the result is 2; any other page simply decrements.
 */
private fun getPreviousPageIndex(pagerState: PagerState, sylaVo: List<*>): Int {
    val currentPage = if (pagerState.currentPage == 0) sylaVo.size else pagerState.currentPage

    return currentPage - 1
}

/**
 * Uses the title alone when the subtitle equals UiText.EMPTY. Otherwise it formats "%s (%s)", so a
 * title "Adult" with a subtitle "26+" gives "Adult (26+)".
 */
private fun getPassengerLabel(passengerOption: PassengerSelection.PassengerType): UiText {
    val title = passengerOption.title
    val subtitle = passengerOption.subtitle
    val titleText = if (subtitle != UiText.EMPTY) {
        UiText.fromFormat("%s (%s)", title, subtitle)
    } else {
        title
    }
    return titleText
}

/**
 * These three heights must equal the fixed heights used by Title, PassengerSelector and
 * TextButtons, because calculateHeightOfLazyColumn subtracts them. MaxDialogHeightPercentage must
 * match the 0.8f factor on the card's maximum height.
 */
private val TopAppBarHeight = 48.dp
private val PassengerSelectorHeight = 56.dp
private val TextButtonsHeight = 48.dp
private val MaxDialogHeightPercentage = 0.8f

/**
 * A sample option list for defaultState. It mixes boolean and integer option types and includes
 * one extended option, whose extra title and text are repeated as UiText fields beside the option
 * type's own extra.
 */
private val options = listOf(
    PassengerSelection.PassengerOption.Basic(
        OptionType.BooleanOptionType("bahncard", OptionType.Kind.BAHNCARD, "BahnCard"),
        iconResource = R.drawable.ic_baseline_bahncard_24,
        title = UiText.fromString("BahnCard")
    ),
    PassengerSelection.PassengerOption.ExtendedPassengerOption(
        optionType = OptionType.BooleanOptionType(
            key = "bike",
            kind = OptionType.Kind.BICYCLE,
            label = "Bike",
            extra = OptionType.OptionExtra(
                title = "Special offer!",
                text = "If you carry a bike with that ride, you get a discount off the ride of 100%! \uD83D\uDE80",
                link = OptionType.OptionExtra.ExtraLink(
                    title = "Terms & Conditions",
                    link = "https://www.mobility.example"
                )
            )
        ),
        iconResource = R.drawable.ic_baseline_bike_24,
        title = UiText.fromString("Bike"),
        extraTitle = UiText.fromString("Special offer!"),
        extraText = UiText.fromString("If you carry a bike with that ride, you get a discount off the ride of 100%! \uD83D\uDE80")
    ),
    PassengerSelection.PassengerOption.Basic(
        OptionType.BooleanOptionType(
            "blue_badge",
            OptionType.Kind.DISABLED_PASS,
            "Blue badge"
        ),
        iconResource = R.drawable.ic_baseline_accessible_24,
        title = UiText.fromString("Blue badge")
    ),
    PassengerSelection.PassengerOption.Basic(
        OptionType.IntegerOptionType("childseat", OptionType.Kind.CHILDSEAT, "Childseats"),
        iconResource = R.drawable.ic_baseline_child_seat_24,
        title = UiText.fromString("Childseats")
    ),
    PassengerSelection.PassengerOption.Basic(
        OptionType.BooleanOptionType(
            "public_transport_ticket",
            OptionType.Kind.PUBLIC_TRANSPORT_TICKET,
            "Public transport ticket"
        ),
        iconResource = R.drawable.ic_baseline_bahncard_24,
        title = UiText.fromString("Public transport ticket")
    ),
    PassengerSelection.PassengerOption.Basic(
        OptionType.BooleanOptionType("walker", OptionType.Kind.WALKER, "Walker"),
        iconResource = R.drawable.ic_baseline_accessible_24,
        title = UiText.fromString("Walker")
    ),
    PassengerSelection.PassengerOption.Basic(
        OptionType.BooleanOptionType("wheelchair", OptionType.Kind.WHEELCHAIR, "Wheelchair"),
        iconResource = R.drawable.ic_baseline_child_seat_24,
        title = UiText.fromString("Wheelchair")
    )
)

/**
 * The sample has no passenger types, so the pager has zero pages even though showArrows is true.
 * Its onboarding content is NameInput, so the name fields start out visible and filled.
 */
private val defaultState = PassengerSelectionState(
    addPassengerTitle = UiText.fromString("Add passenger"),
    cancelLabel = UiText.fromString("Cancel"),
    confirmLabel = UiText.fromString("Confirm"),
    sylaVo = emptyList<PassengerSelection.PassengerType>().toImmutableList(),
    optionItems = options.toImmutableList(),
    onboardingContent = OnboardingContent.NameInput("John", "Doe"),
    customer = Customer(
        name = Customer.Name("John", "Doe"),
        traveller = Traveller("123", Traveller.Type.ADULT, "John", null),
        permissionGroups = emptyList()
    ),
    selectedIndex = 0,
    showArrows = true
)

/**
 * Returns the same shared instance on every call rather than building a new state.
 */
fun getDefaultState(): PassengerSelectionState {
    return defaultState
}
