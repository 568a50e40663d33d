package com.obretro.core.data;

import java.util.List;

/**
 * The configuration the server gives the app: the ads, the blog menu and the choices for
 * applying for "best hair".
 */
public class ConfigurationInfo {

    private BootAdInfo adboot;
    private AdInfo advertising;
    private SearchmenuEntity searchmenu;
    private ApplyexcellenthairEntity applyexcellenthair;

    public BootAdInfo getAdboot() {
        return adboot;
    }

    public AdInfo getAdvertising() {
        return advertising;
    }

    public SearchmenuEntity getSearchmenu() {
        return searchmenu;
    }

    public ApplyexcellenthairEntity getApplyexcellenthair() {
        return applyexcellenthair;
    }

    /** The search box's hint and the blog menu's entries. */
    public static class SearchmenuEntity {

        private String tips;
        private List<ListEntity> list;

        public String getTips() {
            return tips;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /** An entry of the menu, in its group. */
        public static class ListEntity {

            private int group;
            private String text;
            private String image;
            private String link;

            public int getGroup() {
                return group;
            }

            public String getText() {
                return text;
            }

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }
        }
    }

    /** The choices offered when applying a post for "best hair". */
    public static class ApplyexcellenthairEntity {

        private List<HairEntity> hair;
        private List<CareerEntity> career;
        private List<AgeEntity> age;
        private List<FacesEntity> faces;
        private List<SkinEntity> skin;
        private List<HairlenEntity> hairlen;

        public List<HairEntity> getHair() {
            return hair;
        }

        public List<CareerEntity> getCareer() {
            return career;
        }

        public List<AgeEntity> getAge() {
            return age;
        }

        public List<FacesEntity> getFaces() {
            return faces;
        }

        public List<SkinEntity> getSkin() {
            return skin;
        }

        public List<HairlenEntity> getHairlen() {
            return hairlen;
        }


        /** A kind of hair one can apply under. */
        public static class HairEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** A job one can apply under. */
        public static class CareerEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** An age band one can apply under. */
        public static class AgeEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** A face shape one can apply under. */
        public static class FacesEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** A skin colour one can apply under. */
        public static class SkinEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /** A hair length one can apply under. */
        public static class HairlenEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
