package ly.img.android.pesdk.kotlin_extension

/**
 * The AtomicSleep is able to sleep if a condition is false and wake up if it becomes true
 */
class AtomicSleep(value: Boolean) {
  var value: Boolean = value

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  private val objectRef = (this as java.lang.Object)

  fun set(value: Boolean) {
    synchronized(objectRef) {
      if (this.value != value) {
        this.value = value
        objectRef.notifyAll()
      }
    }
  }

  fun waitUntilTrue() {
    synchronized(objectRef) {
      while (this.value.not()) {
        objectRef.wait()
      }
    }
  }

  fun waitUntilTrue(timeOutMilliseconds: Long) {
    synchronized(objectRef) {
      if (this.value.not()) {
        objectRef.wait(timeOutMilliseconds)
      }
    }
  }

  @Suppress("unused")
  @Throws(InterruptedException::class)
  fun waitUntilFalse() {
    synchronized(objectRef) {
      while (this.value) {
        objectRef.wait()
      }
    }
  }
}
