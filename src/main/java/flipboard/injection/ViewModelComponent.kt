/*
 * Gives HiltViewModelFactory two maps keyed by view-model class. One holds the providers it calls
 * to create a view model, the other the extra objects used for assisted creation; both are
 * abstract here.
 */
package flipboard.injection

import androidx.lifecycle.ViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import javax.inject.Provider

/** The component of one view model: the providers of every view model the app's factory builds. */
abstract class ViewModelComponent :
    dagger.hilt.android.components.ViewModelComponent, dagger.hilt.internal.GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    abstract fun hiltViewModelMap(): Map<Class<*>, Provider<ViewModel>>

    abstract fun hiltExtraMap(): Map<Class<*>, Any>

    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = hiltViewModelMap()

    /**
     * Answers Hilt's assisted-map name with hiltExtraMap, so both names return the same map.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = hiltExtraMap()
}
