/*
 * Shows text in the theme's link color. It is clickable only when `onClick` is non-null, and it is
 * underlined when the system reports accessibility as enabled. That check runs on each composition
 * through the `Context` from `LocalContext`.
 */
package app.dropdown

import android.content.Context
import android.view.accessibility.AccessibilityManager
import androidx.compose.foundation.clickable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import app.theme.AppTheme

/**
 * 链接样式组件
 *
 * 使用示例：
 * ```kotlin
 * Link(text = "Click here", onClick = { })
 * ```
 *
 * @param text 显示的文本
 * @param onClick 点击事件回调
 * @param modifier 布局修饰符
 */
@Composable
fun Link(
    text: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    val base = MaterialTheme.typography.body1
    // 无障碍服务开启时为链接添加下划线
    val style = if (isAccessibilityEnabled(LocalContext.current)) {
        // `copy` keeps every body1 attribute and only adds the underline.
        base.copy(textDecoration = TextDecoration.Underline)
    } else base

    Text(
        text = text,
        modifier = if (onClick != null) {
            modifier.clickable(onClick = onClick)
        } else {
            // With a null `onClick` no `clickable` is added, so the text has no click handling or
            // ripple.
            modifier
        },
        color = AppTheme.getThemeColors().linkColor,
        style = style
    )
}
private fun isAccessibilityEnabled(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // `isEnabled` is true when any accessibility service is turned on.
    return manager.isEnabled
}
