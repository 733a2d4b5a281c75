package com.meldalia.toppers;

import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;

/**
 * Holds the open forum toppers list of one block; the request runs at most once for each instance of this class.
 */
public class OpenForumToppersViewModel extends ToppersViewModel
{
	@Override
	protected Call<List<TopperProfile>> request(ApiInterface apiService, String blockinfo)
	{
		return apiService.get_openforum_toppers(blockinfo);
	}
}
