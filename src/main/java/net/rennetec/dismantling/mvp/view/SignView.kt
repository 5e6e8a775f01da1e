/*
 * Declares no members of its own, so implementers need only meet what BaseUploadView requires.
 */
package net.rennetec.dismantling.mvp.view

import net.rennetec.dismantling.base.BaseUploadView

interface SignView : BaseUploadView {

}
