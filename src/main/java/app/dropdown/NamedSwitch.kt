package app.dropdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTypography

/**
 * 命名开关组件
 *
 * 使用示例：
 * ```kotlin
 * NamedSwitch(
 *     title = "系统语言",
 *     checked = false,
 *     onCheckedChange = { }
 * )
 *
 * NamedSwitch(
 *     title = "Enable Notifications",
 *     checked = true,
 *     onCheckedChange = { }
 * )
 * ```
 *
 * @param title 开关标题
 * @param checked 是否选中
 * @param onCheckedChange 选中状态改变回调
 * @param modifier 布局修饰符
 */
@Composable
fun NamedSwitch(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Fixed 48dp row height. Full width with SpaceBetween puts the title at the start and the
    // switch at the end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight gives the title only the width left after the switch, so a long title cannot push
        // the switch out of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTypography.body1
        )

        ToggleSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}
