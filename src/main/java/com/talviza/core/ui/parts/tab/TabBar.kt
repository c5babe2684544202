/*
 * Draws a bottom navigation bar from a list of tab items, marking one as selected by its index.
 */
package com.talviza.core.ui.parts.tab

import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The filled icon is shown while the item is selected, the outlined one otherwise.
 */
data class TabBarItem(
    val title: String,
    val filledIcon: ImageVector,
    val outlinedIcon: ImageVector,
    val onClick: () -> Unit,
)

@Composable
fun TabBarView(currentTabIndex: Int, items: List<TabBarItem>, onTabIndexClicked: (Int) -> Unit) {
    NavigationBar {
        items.forEachIndexed { index, item ->
            val selected = index == currentTabIndex
            // A click first reports the index to the caller, then runs the item's own onClick.
            NavigationBarItem(
                selected = selected,
                onClick = {
                    onTabIndexClicked(index)
                    item.onClick()
                },
                icon = { Icon(if (selected) item.filledIcon else item.outlinedIcon, contentDescription = null) },
                label = { Text(item.title) },
            )
        }
    }
}
