/*
 * Every setContentView call runs setupDrawer right after the layout is inflated, so subclasses get
 * the drawer rows wired without calling it themselves.
 */
package tw.gov.draronor.mydata.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import app.handlers.MenuHelperClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication

/**
 * Base of the screens with the side drawer. A layout with a `mDrawerLayout` and a
 * `left_linearlayout` panel gets its drawer rows wired to MenuHelperClickListener 0 to 8; a layout
 * without them (the splash) leaves drawerLayout and leftLayout unset.
 */
open class MenuHelperActivity : AppCompatActivity() {

    lateinit var drawerLayout: DrawerLayout
    lateinit var leftLayout: View

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupDrawer()
    }

    fun setupDrawer() {
        // Both views must be found: if either is missing, the method returns before assigning, and
        // reading drawerLayout or leftLayout afterwards throws
        // UninitializedPropertyAccessException.
        val drawer = findViewById<DrawerLayout?>(R.id.mDrawerLayout) ?: return
        val left = findViewById<View?>(R.id.left_linearlayout) ?: return
        drawerLayout = drawer
        leftLayout = left
        // Row order is the MenuHelperClickListener type: 0 account info, 1 member, 2 verification,
        // 3 messages, 4 settings, 5 about, 6 privacy, 7 log in, 8 log out.
        val rows = intArrayOf(
            R.id.menuAccountInfo, R.id.menuMember, R.id.menuVerify, R.id.menuMessage,
            R.id.menuSetting, R.id.menuAbout, R.id.menuPrivacy, R.id.menuLogin, R.id.menuLogout
        )
        // A row missing from the layout is skipped while the others keep their own index, so the
        // listener type always follows the array position; with menuMember absent, menuVerify
        // still gets 2.
        for (i in rows.indices) {
            findViewById<View?>(rows[i])?.setOnClickListener(MenuHelperClickListener(this, i))
        }
    }

    fun setupStatusBar() {
        (application as StartApplication).applyStatusBarStyle(window)
    }
}
