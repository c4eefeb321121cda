/*
 * Holds one sample JSON response as a string constant, with no methods and no parsing of its own.
 * The top-level object carries a result code of 0, a text description, a systemTime stamp and a
 * bannerList array of five items. Alongside them, myChallengeList and columnList are null while
 * officialEventList is an empty array, so a reader must cope with both a null list and an empty
 * one. Every banner item shares one flat set of keys, most of them null, and which keys hold
 * values varies with eventType.
 */
package com.velvidex.tyj.entry.index;

/**
 * Only the eventType 3 item fills summary, praiseCount, flowCount, ifAuthorize and a relative
 * detailUrl, and only the eventType 4 item sets topicType, to 1. Only the eventType 2 item fills
 * startTime, endTime, memberNum, jumpType, jumpConfig, internalModule, businessId and
 * activityStatus, and it has a null vimg beside a non-null coverPhoto. The two eventType 5 items
 * alone fill ruleType, clockType, cycleDay, rewardPoint, clockInStartTime and clockInEndTime, the
 * last two as hour:minute text with no date. The same key can thus hold a number in one item and
 * null in another.
 */
public class TestSource {
    /**
     * The literal joins string pieces with +, forming one constant string, and each \n keeps the
     * indented layout, which JSON parsing ignores. userInfos is either null or an array of objects
     * with id, photo and nickname, where photo may be null. Where present it has six entries,
     * while numbers reads 6, 52 and 18, so the count and the list size are independent. Several
     * user ids appear in more than one item's list. Some eventName and officialTheme values carry
     * HTML character entities, which a JSON parser returns as literal text.
     */
    public static final String str="{\n" +
            "    \"result\": 0,\n" +
            "    \"description\": \"查询成功\",\n" +
            "    \"systemTime\": \"2018-11-27 23:46:03\",\n" +
            "    \"bannerList\": [\n" +
            "        {\n" +
            "            \"id\": \"4147d9d9a9614c689f562980bd471adf\",\n" +
            "            \"creatorId\": null,\n" +
            "            \"modifyId\": null,\n" +
            "            \"createDate\": null,\n" +
            "            \"modifyDate\": null,\n" +
            "            \"createUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"updateUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"createTime\": \"2018-09-12 15:34:38\",\n" +
            "            \"updateTime\": \"2018-09-28 12:31:28\",\n" +
            "            \"status\": 0,\n" +
            "            \"state\": null,\n" +
            "            \"creator\": null,\n" +
            "            \"businessCode\": null,\n" +
            "            \"creatorDept\": null,\n" +
            "            \"creatorDeptId\": null,\n" +
            "            \"creatorDeptPath\": null,\n" +
            "            \"companyId\": null,\n" +
            "            \"companyName\": null,\n" +
            "            \"exendsSql\": null,\n" +
            "            \"eventType\": 3,\n" +
            "            \"eventId\": \"4028f68462a9ace00165ad808a5f00cf\",\n" +
            "            \"eventName\": \"低头看手机&asymp;颈椎承重22公斤，3个常见错误毁掉你的&ldquo;脊梁骨&rdquo;\",\n" +
            "            \"seq\": 50,\n" +
            "            \"ifTop\": 0,\n" +
            "            \"vimg\": \"https://img1.example/b9a0f95256c148288fc75f468391c76c.jpg\",\n" +
            "            \"startTime\": null,\n" +
            "            \"endTime\": null,\n" +
            "            \"coverPhoto\": \"https://img1.example/b9a0f95256c148288fc75f468391c76c.jpg\",\n" +
            "            \"memberNum\": null,\n" +
            "            \"officialTheme\": \"低头看手机&asymp;颈椎承重22公斤，3个常见错误毁掉你的&ldquo;脊梁骨&rdquo;\",\n" +
            "            \"ifNeedContractGold\": null,\n" +
            "            \"contractGold\": null,\n" +
            "            \"ruleType\": null,\n" +
            "            \"jumpType\": null,\n" +
            "            \"jumpUrl\": null,\n" +
            "            \"jumpConfig\": null,\n" +
            "            \"friendShare\": null,\n" +
            "            \"circleShare\": null,\n" +
            "            \"internalModule\": null,\n" +
            "            \"businessId\": null,\n" +
            "            \"activityStatus\": null,\n" +
            "            \"ifJoinTeam\": 0,\n" +
            "            \"summary\": \"脊椎不好全身病！到底该如何养？\",\n" +
            "            \"praiseCount\": 16,\n" +
            "            \"flowCount\": 335,\n" +
            "            \"numbers\": 0,\n" +
            "            \"userInfos\": null,\n" +
            "            \"ifAuthorize\": 1,\n" +
            "            \"cmsInfoId\": null,\n" +
            "            \"detailUrl\": \"/sh/4028f68462a9ace00165ad808a5f00cf.shtml\",\n" +
            "            \"topicType\": null,\n" +
            "            \"clockType\": null,\n" +
            "            \"cycleDay\": null,\n" +
            "            \"clockInStartTime\": null,\n" +
            "            \"clockInEndTime\": null,\n" +
            "            \"rewardPoint\": null,\n" +
            "            \"currentUser\": null\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"0f4fc3cb8ef44317b3d00c4ce08ff790\",\n" +
            "            \"creatorId\": null,\n" +
            "            \"modifyId\": null,\n" +
            "            \"createDate\": null,\n" +
            "            \"modifyDate\": null,\n" +
            "            \"createUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"updateUserId\": null,\n" +
            "            \"createTime\": \"2018-09-13 09:52:01\",\n" +
            "            \"updateTime\": \"2018-10-08 11:18:25\",\n" +
            "            \"status\": 0,\n" +
            "            \"state\": null,\n" +
            "            \"creator\": null,\n" +
            "            \"businessCode\": null,\n" +
            "            \"creatorDept\": null,\n" +
            "            \"creatorDeptId\": null,\n" +
            "            \"creatorDeptPath\": null,\n" +
            "            \"companyId\": null,\n" +
            "            \"companyName\": null,\n" +
            "            \"exendsSql\": null,\n" +
            "            \"eventType\": 4,\n" +
            "            \"eventId\": \"99b504740cac49c4872f3d8cbcee54b7\",\n" +
            "            \"eventName\": \"#经历了什么？！才让你有了喝枸杞茶的想法#测试\",\n" +
            "            \"seq\": 73,\n" +
            "            \"ifTop\": 0,\n" +
            "            \"vimg\": \"https://img1.example/6912d798d49d4e889f66894901bce895.jpg\",\n" +
            "            \"startTime\": null,\n" +
            "            \"endTime\": null,\n" +
            "            \"coverPhoto\": \"https://img1.example/6912d798d49d4e889f66894901bce895.jpg\",\n" +
            "            \"memberNum\": null,\n" +
            "            \"officialTheme\": \"#经历了什么？！才让你有了喝枸杞茶的想法#测试\",\n" +
            "            \"ifNeedContractGold\": null,\n" +
            "            \"contractGold\": null,\n" +
            "            \"ruleType\": null,\n" +
            "            \"jumpType\": null,\n" +
            "            \"jumpUrl\": null,\n" +
            "            \"jumpConfig\": null,\n" +
            "            \"friendShare\": null,\n" +
            "            \"circleShare\": null,\n" +
            "            \"internalModule\": null,\n" +
            "            \"businessId\": null,\n" +
            "            \"activityStatus\": null,\n" +
            "            \"ifJoinTeam\": 0,\n" +
            "            \"summary\": null,\n" +
            "            \"praiseCount\": null,\n" +
            "            \"flowCount\": null,\n" +
            "            \"numbers\": 6,\n" +
            "            \"userInfos\": [\n" +
            "                {\n" +
            "                    \"id\": \"98517d7daa8442c19b628e09f42fd33a\",\n" +
            "                    \"photo\": \"https://img2.example/3ff3948f72e1451d8541f2fc2cc0eb45_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser1\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"92cad368262144c384faffd3076e7e35\",\n" +
            "                    \"photo\": null,\n" +
            "                    \"nickname\": \"TestUser2\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"ca707ba5bfc1442c9f5a0adc0c648e34\",\n" +
            "                    \"photo\": \"https://img2.example/d098c44b60474c799ecbd463bafe38e8_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser3\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"32fb38637f264e0896fc570b4fe58909\",\n" +
            "                    \"photo\": \"https://img2.example/20a11fd5d255493892c65e0206654d89_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser4\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"4ce6d7b8200d4697a9e352b87353f76e\",\n" +
            "                    \"photo\": \"http://thirdwx.qlogo.cn/mmopen/vi_32/sampleavatar1/132\",\n" +
            "                    \"nickname\": \"TestUser5\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"b670bb3bfa6d40d99d53b47a14d3c779\",\n" +
            "                    \"photo\": \"http://thirdwx.qlogo.cn/mmopen/vi_32/sampleavatar2/132\",\n" +
            "                    \"nickname\": \"TestUser6\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"ifAuthorize\": null,\n" +
            "            \"cmsInfoId\": null,\n" +
            "            \"detailUrl\": null,\n" +
            "            \"topicType\": 1,\n" +
            "            \"clockType\": null,\n" +
            "            \"cycleDay\": null,\n" +
            "            \"clockInStartTime\": null,\n" +
            "            \"clockInEndTime\": null,\n" +
            "            \"rewardPoint\": null,\n" +
            "            \"currentUser\": null\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"3acbc935b36e476da07e7bde42dad6bd\",\n" +
            "            \"creatorId\": null,\n" +
            "            \"modifyId\": null,\n" +
            "            \"createDate\": null,\n" +
            "            \"modifyDate\": null,\n" +
            "            \"createUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"updateUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"createTime\": \"2018-06-08 15:33:28\",\n" +
            "            \"updateTime\": \"2018-11-07 17:55:09\",\n" +
            "            \"status\": 0,\n" +
            "            \"state\": null,\n" +
            "            \"creator\": null,\n" +
            "            \"businessCode\": null,\n" +
            "            \"creatorDept\": null,\n" +
            "            \"creatorDeptId\": null,\n" +
            "            \"creatorDeptPath\": null,\n" +
            "            \"companyId\": null,\n" +
            "            \"companyName\": null,\n" +
            "            \"exendsSql\": null,\n" +
            "            \"eventType\": 2,\n" +
            "            \"eventId\": \"8586af7d12dc462fb54cb77e571ebaaa\",\n" +
            "            \"eventName\": \"光棍节，一起行走脱单吧\",\n" +
            "            \"seq\": 74,\n" +
            "            \"ifTop\": 0,\n" +
            "            \"vimg\": null,\n" +
            "            \"startTime\": \"2018-09-28 00:00:00\",\n" +
            "            \"endTime\": \"2019-01-04 12:26:00\",\n" +
            "            \"coverPhoto\": \"https://img1.example/1b9f4e0ca5ee4ce0be8fb3be4dc6dfa4.jpg\",\n" +
            "            \"memberNum\": 51,\n" +
            "            \"officialTheme\": null,\n" +
            "            \"ifNeedContractGold\": null,\n" +
            "            \"contractGold\": null,\n" +
            "            \"ruleType\": null,\n" +
            "            \"jumpType\": 0,\n" +
            "            \"jumpUrl\": \"\",\n" +
            "            \"jumpConfig\": 0,\n" +
            "            \"friendShare\": null,\n" +
            "            \"circleShare\": null,\n" +
            "            \"internalModule\": 1,\n" +
            "            \"businessId\": \"fdf819bc36af46bcb8f136218f0637be\",\n" +
            "            \"activityStatus\": 1,\n" +
            "            \"ifJoinTeam\": 0,\n" +
            "            \"summary\": null,\n" +
            "            \"praiseCount\": null,\n" +
            "            \"flowCount\": null,\n" +
            "            \"numbers\": 0,\n" +
            "            \"userInfos\": null,\n" +
            "            \"ifAuthorize\": null,\n" +
            "            \"cmsInfoId\": null,\n" +
            "            \"detailUrl\": null,\n" +
            "            \"topicType\": null,\n" +
            "            \"clockType\": null,\n" +
            "            \"cycleDay\": null,\n" +
            "            \"clockInStartTime\": null,\n" +
            "            \"clockInEndTime\": null,\n" +
            "            \"rewardPoint\": null,\n" +
            "            \"currentUser\": null\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"5314a94411fa4be6974e63daab52ee26\",\n" +
            "            \"creatorId\": null,\n" +
            "            \"modifyId\": null,\n" +
            "            \"createDate\": null,\n" +
            "            \"modifyDate\": null,\n" +
            "            \"createUserId\": \"4028f6935f4de54e015f706ee7e10001\",\n" +
            "            \"updateUserId\": null,\n" +
            "            \"createTime\": \"2018-10-18 10:30:24\",\n" +
            "            \"updateTime\": \"2018-10-18 10:31:05\",\n" +
            "            \"status\": 0,\n" +
            "            \"state\": null,\n" +
            "            \"creator\": null,\n" +
            "            \"businessCode\": null,\n" +
            "            \"creatorDept\": null,\n" +
            "            \"creatorDeptId\": null,\n" +
            "            \"creatorDeptPath\": null,\n" +
            "            \"companyId\": null,\n" +
            "            \"companyName\": null,\n" +
            "            \"exendsSql\": null,\n" +
            "            \"eventType\": 5,\n" +
            "            \"eventId\": \"988a7175d9704b04a90d836819adf5f8\",\n" +
            "            \"eventName\": \"拒绝松鼠吃！\",\n" +
            "            \"seq\": 75,\n" +
            "            \"ifTop\": 0,\n" +
            "            \"vimg\": \"https://img1.example/ac19ac7e90564dbcbf4bf2239032fc5b.jpg\",\n" +
            "            \"startTime\": null,\n" +
            "            \"endTime\": null,\n" +
            "            \"coverPhoto\": \"https://img1.example/ac19ac7e90564dbcbf4bf2239032fc5b.jpg\",\n" +
            "            \"memberNum\": null,\n" +
            "            \"officialTheme\": \"拒绝松鼠吃！\",\n" +
            "            \"ifNeedContractGold\": null,\n" +
            "            \"contractGold\": null,\n" +
            "            \"ruleType\": 0,\n" +
            "            \"jumpType\": null,\n" +
            "            \"jumpUrl\": null,\n" +
            "            \"jumpConfig\": null,\n" +
            "            \"friendShare\": null,\n" +
            "            \"circleShare\": null,\n" +
            "            \"internalModule\": null,\n" +
            "            \"businessId\": null,\n" +
            "            \"activityStatus\": null,\n" +
            "            \"ifJoinTeam\": 0,\n" +
            "            \"summary\": null,\n" +
            "            \"praiseCount\": null,\n" +
            "            \"flowCount\": null,\n" +
            "            \"numbers\": 52,\n" +
            "            \"userInfos\": [\n" +
            "                {\n" +
            "                    \"id\": \"f13c2bb9ec6f4533b6607bd2cdb4232f\",\n" +
            "                    \"photo\": \"https://img1.example/cb88c49d39fe4a7ab359742af7727ec2_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser7\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"9a7d0792b3554c46bce89ef74d825d5f\",\n" +
            "                    \"photo\": \"https://img1.example/16c69ac789fa470eb1ac42a63e860ab0_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser8\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"0e29310f51984b4898bf00646a73ac6b\",\n" +
            "                    \"photo\": \"https://img2.example/efb6ad515a2a437c935caefee06e0176_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser9\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"3587c5924a9a46f6bdf5f57b62a4b785\",\n" +
            "                    \"photo\": \"https://img2.example/1832389d8918425fb4a543dfb09025cd_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser10\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"2f7347204ccf49428759dedc738e1951\",\n" +
            "                    \"photo\": \"https://img1.example/7e16c0d2c13c4382a310be6a460de8e0_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser11\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"76dfe59742f346019c60eae0fded516d\",\n" +
            "                    \"photo\": null,\n" +
            "                    \"nickname\": \"TestUser12\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"ifAuthorize\": null,\n" +
            "            \"cmsInfoId\": null,\n" +
            "            \"detailUrl\": null,\n" +
            "            \"topicType\": null,\n" +
            "            \"clockType\": 0,\n" +
            "            \"cycleDay\": 7,\n" +
            "            \"clockInStartTime\": \"08:00\",\n" +
            "            \"clockInEndTime\": \"20:00\",\n" +
            "            \"rewardPoint\": 500,\n" +
            "            \"currentUser\": null\n" +
            "        },\n" +
            "        {\n" +
            "            \"id\": \"480590a6b40e4b378fd76391c6ed4f7e\",\n" +
            "            \"creatorId\": null,\n" +
            "            \"modifyId\": null,\n" +
            "            \"createDate\": null,\n" +
            "            \"modifyDate\": null,\n" +
            "            \"createUserId\": \"4028f68a62bc9aef0162bca16a180001\",\n" +
            "            \"updateUserId\": null,\n" +
            "            \"createTime\": \"2018-11-01 16:53:45\",\n" +
            "            \"updateTime\": \"2018-11-01 16:53:45\",\n" +
            "            \"status\": 0,\n" +
            "            \"state\": null,\n" +
            "            \"creator\": null,\n" +
            "            \"businessCode\": null,\n" +
            "            \"creatorDept\": null,\n" +
            "            \"creatorDeptId\": null,\n" +
            "            \"creatorDeptPath\": null,\n" +
            "            \"companyId\": null,\n" +
            "            \"companyName\": null,\n" +
            "            \"exendsSql\": null,\n" +
            "            \"eventType\": 5,\n" +
            "            \"eventId\": \"7897edd2b4794a8684f0d997ab27dcb9\",\n" +
            "            \"eventName\": \"清凉一夏\",\n" +
            "            \"seq\": 77,\n" +
            "            \"ifTop\": 0,\n" +
            "            \"vimg\": \"https://img1.example/b2e2a31a76e24dbf8ed6c6a1a7e583c5.jpg\",\n" +
            "            \"startTime\": null,\n" +
            "            \"endTime\": null,\n" +
            "            \"coverPhoto\": \"https://img1.example/b2e2a31a76e24dbf8ed6c6a1a7e583c5.jpg\",\n" +
            "            \"memberNum\": null,\n" +
            "            \"officialTheme\": \"清凉一夏\",\n" +
            "            \"ifNeedContractGold\": null,\n" +
            "            \"contractGold\": null,\n" +
            "            \"ruleType\": 1,\n" +
            "            \"jumpType\": null,\n" +
            "            \"jumpUrl\": null,\n" +
            "            \"jumpConfig\": null,\n" +
            "            \"friendShare\": null,\n" +
            "            \"circleShare\": null,\n" +
            "            \"internalModule\": null,\n" +
            "            \"businessId\": null,\n" +
            "            \"activityStatus\": null,\n" +
            "            \"ifJoinTeam\": 0,\n" +
            "            \"summary\": null,\n" +
            "            \"praiseCount\": null,\n" +
            "            \"flowCount\": null,\n" +
            "            \"numbers\": 18,\n" +
            "            \"userInfos\": [\n" +
            "                {\n" +
            "                    \"id\": \"98517d7daa8442c19b628e09f42fd33a\",\n" +
            "                    \"photo\": \"https://img2.example/3ff3948f72e1451d8541f2fc2cc0eb45_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser1\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"32fb38637f264e0896fc570b4fe58909\",\n" +
            "                    \"photo\": \"https://img2.example/20a11fd5d255493892c65e0206654d89_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser4\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"3587c5924a9a46f6bdf5f57b62a4b785\",\n" +
            "                    \"photo\": \"https://img2.example/1832389d8918425fb4a543dfb09025cd_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser10\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"2e4964950a8c456b8677a6d20f22d6b5\",\n" +
            "                    \"photo\": \"https://img2.example/d991d7ee9f8d4f3b8403c188d135b046_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser13\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"79a730b4cd764c14a00b54d56ad0894d\",\n" +
            "                    \"photo\": null,\n" +
            "                    \"nickname\": \"TestUser14\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"id\": \"f13c2bb9ec6f4533b6607bd2cdb4232f\",\n" +
            "                    \"photo\": \"https://img1.example/cb88c49d39fe4a7ab359742af7727ec2_sl.jpg\",\n" +
            "                    \"nickname\": \"TestUser7\"\n" +
            "                }\n" +
            "            ],\n" +
            "            \"ifAuthorize\": null,\n" +
            "            \"cmsInfoId\": null,\n" +
            "            \"detailUrl\": null,\n" +
            "            \"topicType\": null,\n" +
            "            \"clockType\": 0,\n" +
            "            \"cycleDay\": 7,\n" +
            "            \"clockInStartTime\": \"08:00\",\n" +
            "            \"clockInEndTime\": \"23:59\",\n" +
            "            \"rewardPoint\": 300,\n" +
            "            \"currentUser\": null\n" +
            "        }\n" +
            "    ],\n" +
            "    \"myChallengeList\": null,\n" +
            "    \"officialEventList\": [],\n" +
            "    \"columnList\": null\n" +
            "}";
}
