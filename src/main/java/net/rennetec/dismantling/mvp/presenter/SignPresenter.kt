/*
 * Binds SignView to BaseUploadPresenter, adding no members of its own.
 */
package net.rennetec.dismantling.mvp.presenter

import net.rennetec.dismantling.base.BaseUploadPresenter
import net.rennetec.dismantling.mvp.view.SignView

class SignPresenter : BaseUploadPresenter<SignView>() {
}
