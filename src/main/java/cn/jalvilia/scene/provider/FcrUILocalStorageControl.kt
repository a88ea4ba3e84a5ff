/*
 * Defines a key-value contract for saving simple values. write reports success with 0 and failure
 * with any other number. read takes a second value, documented as the default, whose type matches
 * the value it returns.
 */
package cn.jalvilia.scene.provider

interface FcrUILocalStorageControl {
    /**
     * Write data.
     * Use this method to write data.
     * <br>=> Supported data types: Boolean, Float, Integer, Long, String.
     *
     * @param key <br>=> Data key.
     * @param value <br>=> Data value.
     *
     * @return <br>=> Returns a nonzero value in case of failure.
     * @return <br>=> 0: Success.
     */
    fun <T> write(key: String, value: T?): Int

    /**
     * Read data.
     * Use this method to read data.
     * <br>=> Supported data types: Boolean, Float, Integer, Long, String.
     *
     * @param key <br>=> Data key.
     * @param type <br>=> Default value.
     *
     * @return <br>=> Returns the data value.
     */
    fun <T> read(key: String, type: T): T?
}
