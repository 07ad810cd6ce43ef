/*
 * Loads the players of a match or a group and saves a chosen set of player IDs as admins of a
 * match or a group, reporting each step through two LiveData streams. Each public call first emits
 * a loading Resource, then subscribes to a repository stream and passes that subscription to
 * addDisposable. A delivered response goes through a shared handler that turns its error flag into
 * an error or a success Resource. A failed stream becomes an error Resource carrying the
 * throwable's message. Every value is wrapped in SingleLiveEvent.
 */
package com.norvovia.app.presentation.ui.editmatch

import android.arch.lifecycle.MutableLiveData
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.PlayersIDPost
import com.norvovia.app.data.store.remote.dto.matchdetail.AdminListDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.AdminPlayersItem
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.presentation.base.BaseViewModel
import io.reactivex.functions.Consumer
import java.util.ArrayList
import javax.inject.Inject

class ChangeOrganizerViewModel @Inject constructor(private val matchDetailRepository: MatchDetailRepository)
    : BaseViewModel() {

    /**
     * Both getAllPlayers and getAllPlayersForGroup post here, so an observer cannot tell from a
     * value which call produced it.
     */
    val getPlayersLiveData = MutableLiveData<SingleLiveEvent<Resource<List<AdminPlayersItem>>>>()
    val saveAdminsLiveData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    /**
     * An error flag of true yields an error Resource with the response's message; false yields
     * success with the players list exactly as the DTO holds it.
     */
    private fun onSuccessGetPlayers(result: AdminListDTO?) {
        if (result == null || result.error!!) {
            getPlayersLiveData.value = SingleLiveEvent(Resource.error(result!!.message))
        } else {
            getPlayersLiveData.value = SingleLiveEvent(Resource.success(result.players))
        }
    }

    /**
     * On success only true is published, so nothing from the response besides its error flag and
     * message reaches the observer.
     */
    private fun onSuccessSetAdmin(result: GenericResponse?) {
        if (result == null || result.error) {
            saveAdminsLiveData.value = SingleLiveEvent(Resource.error(result!!.message))
        } else {
            saveAdminsLiveData.value = SingleLiveEvent(Resource.success(true))
        }
    }

    fun getAllPlayers(matchID: String) {
        getPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.getAllPlayers(matchID).subscribe(Consumer {
            onSuccessGetPlayers(it)
        }, Consumer {
            getPlayersLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    /**
     * Follows the same loading, success and error sequence as getAllPlayers, but it fetches the
     * group's players by group ID.
     */
    fun getAllPlayersForGroup(groupID: String) {
        getPlayersLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.getAllGroupPlayers(groupID).subscribe(Consumer {
            onSuccessGetPlayers(it)
        }, Consumer {
            getPlayersLiveData.value = SingleLiveEvent(Resource.error(it.message))
        }))
    }

    /**
     * The ID list and the target id are packed into one PlayersIDPost; saveAllMatchAdmins builds
     * the same body type.
     */
    fun saveAllGroupAdmins(list: ArrayList<String>, id: String) {
        saveAdminsLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.setGroupAdmins(PlayersIDPost(list, id)).subscribe(
            Consumer {
                onSuccessSetAdmin(it)
            }, Consumer {
                saveAdminsLiveData.value = SingleLiveEvent(Resource.error(it.message))
            }))
    }

    /**
     * This differs from saveAllGroupAdmins only in calling setMatchAdmins, and it reports on the
     * same saveAdminsLiveData.
     */
    fun saveAllMatchAdmins(list: ArrayList<String>, id: String) {
        saveAdminsLiveData.value = SingleLiveEvent(Resource.loading())
        addDisposable(matchDetailRepository.setMatchAdmins(PlayersIDPost(list, id)).subscribe(
            Consumer {
                onSuccessSetAdmin(it)
            }, Consumer {
                saveAdminsLiveData.value = SingleLiveEvent(Resource.error(it.message))
            }))
    }

}
