package app.core.data.report

import com.pelrirel.chelseaapp.services.DataService
import com.pelrirel.chelseaapp.services.ServiceGenerator

/**
 * Reports the article with this id to the backend.
 */
class ReportTask(private val id: Long?) : Runnable {
    override fun run() {
        DataService.fetch(ServiceGenerator.baseUrl + "api/report?id=" + id)
    }
}
