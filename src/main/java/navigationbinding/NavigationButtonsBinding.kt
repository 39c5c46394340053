package navigationbinding

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton

/** The campaign screen's navigation buttons. */
class NavigationButtonsBinding(
    val root: RelativeLayout,
    val fourthButton: AppCompatButton,
    val firstButton: AppCompatButton,
    val secondButton: AppCompatButton,
    val thirdButton: AppCompatButton,
)
