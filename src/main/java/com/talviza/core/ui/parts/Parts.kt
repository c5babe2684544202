/*
 * Two small Material 3 building blocks shared by screens: a top bar with a back arrow, and a
 * clickable full-width card showing a title over text lines.
 */
package com.talviza.core.ui.parts

import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talviza.core.ui.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SimpleTopAppBar(title: String, onNavigationClicked: () -> Unit) {
    // The back icon's content description comes from R.string.back, so screen readers announce it.
    TopAppBar({ Text(title) }, navigationIcon = {
        IconButton(onNavigationClicked) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
    })
}

@Composable
fun InfoCard(title: String, lines: List<String>, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            // Each line becomes its own Text; an empty list leaves only the title.
            lines.forEach { Text(it) }
        }
    }
}
