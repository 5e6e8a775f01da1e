/*
 * Declares no members of its own, so implementers need only satisfy BaseView.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseView

interface StatisticsView : BaseView {
}
