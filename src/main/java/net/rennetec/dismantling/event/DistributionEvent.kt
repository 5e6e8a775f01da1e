/*
 * Wraps one or more disassembly tasks and derives strings from them. Both setters replace the
 * whole list and return this. id and the single-task getters read the first entry, while code,
 * license and vin join every entry with commas.
 */
package net.rennetec.dismantling.event

import net.rennetec.dismantling.data.response.CarDisassemblyListResp

/**
 * 分配拆解任务事件传递
 */
class DistributionEvent {
    val taskList = ArrayList<CarDisassemblyListResp.Data>()

    fun setTaskList(list: List<CarDisassemblyListResp.Data>): DistributionEvent {
        taskList.clear()
        taskList.addAll(list)
        return this
    }

    /**
     * True only for exactly one task; zero tasks or several tasks give false.
     */
    fun isSingleTask(): Boolean {
        return taskList.size == 1
    }

    /**
     * Reads index 0, so the list must not be empty or this throws.
     */
    val singleTask: CarDisassemblyListResp.Data get() {
        return taskList[0]
    }

    fun setTask(task: CarDisassemblyListResp.Data): DistributionEvent {
        taskList.clear()
        taskList.add(task)
        return this
    }

    /**
     * Returns an empty string unless exactly one task is held.
     */
    val id: String get() {
        return if (isSingleTask()) {
            singleTask.id
        } else {
            ""
        }
    }

    val code: String get() {
        val builder = StringBuilder()
        taskList.forEach {
            builder.append(it.code)
            builder.append(",")
        }
        // Drops the trailing comma. For example, codes A and B build "A,B,", whose last comma is
        // at index 3, giving "A,B". An empty list makes lastIndexOf return -1, and substring then
        // throws.
        return builder.substring(0, builder.lastIndexOf(","))
    }

    val license: String get() {
        val builder = StringBuilder()
        taskList.forEach {
            builder.append(it.getLicenseString())
            builder.append(",")
        }
        return builder.substring(0, builder.lastIndexOf(","))
    }

    val vin: String get() {
        val builder = StringBuilder()
        taskList.forEach {
            builder.append(it.getVinCodeString())
            builder.append(",")
        }
        return builder.substring(0, builder.lastIndexOf(","))
    }

    /**
     * Uses the first task even when several tasks are held.
     */
    val carType: String get() {
        return singleTask.getBrandString()
    }

    val vehicleId: String get() {
        return singleTask.vehicleId
    }

    val fuelType: String get() {
        return singleTask.fuelType
    }

}
