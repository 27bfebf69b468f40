/*
 * Loads category data: a category list, left and right sort lists, and the full category list,
 * each through its own method. Every method follows one pattern. If AppUtils reports network type
 * -1, it calls errorBack with 1001 and "NoNetWork" and stops. Otherwise it passes the inherited
 * request helper a Repository call with the caller's req, plus lambdas that forward the result to
 * successBack or the code and message to errorBack. The class holds no fields of its own.
 */
package com.obtezo.market.viewModel

import android.content.Context
import com.market.classification.bean.CateListReq
import com.market.classification.bean.CateListResp
import com.market.classification.bean.CateResp
import com.market.classification.bean.SortLeftReq
import com.market.classification.bean.SortLeftResp
import com.market.classification.bean.SortRightReq
import com.market.classification.bean.SortRightResp
import com.market.net.request.BaseReq
import com.obtezo.common.util.AppUtils
import com.obtezo.market.base.BaseViewModel
import com.obtezo.market.network.source.Repository

class ClassificationFragmentViewModel : BaseViewModel() {

    // 获取列表新接口
    fun getClassificationListNew(
        context: Context?,
        req: CateListReq,
        successBack: (CateListResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        // Checked first so that no Repository call is made while offline; every method in this
        // class reports the same 1001 code in that case.
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                Repository.getClassificationListNew(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }

    // 获取左侧
    fun getClassificationLeft(
        context: Context?,
        req: SortLeftReq,
        successBack: (SortLeftResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                // The left and right lists come from separate calls with their own request types,
                // and nothing here coordinates the order in which their callbacks arrive.
                Repository.getClassificationLeft(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }

    // 获取右侧
    fun getClassificationRight(
        context: Context?,
        req: SortRightReq,
        successBack: (SortRightResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                // errorBack receives the code and message from the request helper unchanged; both
                // may be null per its signature.
                Repository.getClassificationRight(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }

    // 获取所有分类列表
    fun getClassificationNew(
        context: Context?,
        req: BaseReq,
        successBack: (CateResp) -> Unit,
        errorBack: (Int?, String?) -> Unit
    ) {
        if (AppUtils.getNetworkType(context) == -1) {
            errorBack.invoke(1001, "NoNetWork")
            return
        }
        request(
            {
                // Takes a plain BaseReq, unlike the other methods here, which take request types
                // specific to their list.
                Repository.getClassificationNew(req)
            },
            {
                successBack.invoke(it)
            },
            { code, msg ->
                errorBack.invoke(code, msg)
            }
        )
    }
}
