/*
 * Binds StatisticsView to BasePresenter, adding no members or requests of its own.
 */
package net.rennetec.dismantling.mvp.presenter

import net.rennetec.base.BasePresenter
import net.rennetec.dismantling.mvp.view.StatisticsView

class StatisticsPresenter : BasePresenter<StatisticsView>() {
}
