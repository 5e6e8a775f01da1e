/*
 * Holds a button's id, name and operated flag. Both setData overloads overwrite all three fields
 * and return this for chaining; the two-argument overload resets operated to false.
 */
package net.rennetec.dismantling.data.entity

class GoodInfoBtnEntity {

    var id: String = ""
    var name: String = ""
    var operated: Boolean = false

    fun setData(id:String,name:String):GoodInfoBtnEntity {
        return setData(id,name,false)
    }

    fun setData(id:String,name:String,operated:Boolean):GoodInfoBtnEntity {
        this.id=id
        this.name=name
        this.operated =operated
        return this
    }

}
