package dralalio.launcher.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import dralalio.launcher.dialog.DialogHost

/**
 * The home screen: Android starts it for HOME and LAUNCHER. Its dialogs and sheets show in the
 * dialog container above the home.
 */
class LauncherView : AppCompatActivity(), DialogHost {

    lateinit var core: AppCore
        private set

    override lateinit var dialogContainer: ViewGroup
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        dialogContainer = findViewById(R.id.dialog_container)
        core = application as AppCore
        core.setActivity(this)
    }

    override fun onDestroy() {
        if (core.activity() === this) core.setActivity(null)
        super.onDestroy()
    }
}
