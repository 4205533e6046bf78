package com.zalvenix.bermi.workmanager.workers

// Removes the intermediate watermarked video once the text has been drawn
internal class DeleteFileAction(private val subscriber: DrawTextSubscriber) : Function0<Unit>{
    override fun invoke() {
        // A failed delete is swallowed so it cannot fail the finished task.
        runCatching {
            subscriber.file.delete()
        }
    }

}
