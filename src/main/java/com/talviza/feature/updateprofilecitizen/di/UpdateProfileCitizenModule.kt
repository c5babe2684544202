/*
 * Defines a Koin module whose only content is the shared profile-form bindings.
 */
package com.talviza.feature.updateprofilecitizen.di

import com.talviza.shared.formprofile.di.formProfileModule
import org.koin.dsl.module

val updateProfileCitizenModule = module {
    includes(formProfileModule)
}
